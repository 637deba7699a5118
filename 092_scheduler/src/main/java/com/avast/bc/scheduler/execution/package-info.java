/**
 * Makes parameters and return values in this package non-null by default.
 */
@NonNullApi
package com.avast.bc.scheduler.execution;

import org.springframework.lang.NonNullApi;

/**
 * Makes parameters and return values in this package non-null by default.
 */
@NonNullApi
package com.avast.bc.scheduler.housekeep;

import org.springframework.lang.NonNullApi;

/**
 * Declares all parameters and return values in this package non-null by default.
 */
@NonNullApi
package com.avast.bc.config;

import org.springframework.lang.NonNullApi;

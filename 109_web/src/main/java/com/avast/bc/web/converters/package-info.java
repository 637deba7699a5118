/**
 * Spring's NonNullApi makes parameters and return values in this package non-null by default.
 */
@NonNullApi
package com.avast.bc.web.converters;

import org.springframework.lang.NonNullApi;

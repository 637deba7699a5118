/**
 * Parameters and return values in this package are non-null by default.
 */
@NonNullApi
package com.avast.bc.appservice.device;

import org.springframework.lang.NonNullApi;

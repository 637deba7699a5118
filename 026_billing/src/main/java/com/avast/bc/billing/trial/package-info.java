/**
 * Parameters and return values in this package are non-null unless marked nullable.
 */
@NonNullApi
package com.avast.bc.billing.trial;

import org.springframework.lang.NonNullApi;

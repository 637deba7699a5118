/**
 * Marks parameters and return values in this package as non-null by default.
 */
@NonNullApi
package com.avast.bc.featuretoggles.companyfeature;

import org.springframework.lang.NonNullApi;

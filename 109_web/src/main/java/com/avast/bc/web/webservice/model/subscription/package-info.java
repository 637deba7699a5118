/**
 * Declares parameters and return values in this package non-null by default.
 */
@NonNullApi
package com.avast.bc.web.webservice.model.subscription;

import org.springframework.lang.NonNullApi;

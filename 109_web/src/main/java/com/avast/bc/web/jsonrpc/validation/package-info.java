/**
 * Makes parameters and return values in this package non-null by default for Spring's null-safety
 * checks.
 */
@NonNullApi
package com.avast.bc.web.jsonrpc.validation;

import org.springframework.lang.NonNullApi;

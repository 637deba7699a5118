/**
 * Marks parameters and return values in this package non-null by default.
 */
@NonNullApi
package com.avast.bc.connector.config;

import org.springframework.lang.NonNullApi;

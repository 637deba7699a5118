/**
 * Parameters and return values in this package default to non-null.
 */
@NonNullApi
package com.avast.bc.billing.trial.impl.dao;

import org.springframework.lang.NonNullApi;

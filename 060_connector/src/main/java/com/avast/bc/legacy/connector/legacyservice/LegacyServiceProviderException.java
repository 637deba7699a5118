/*
 * Wraps any exception from a legacy service provider in a BusinessConsoleException with the fixed
 * LEGACY_SERVICE_PROVIDER_ERROR code, keeping the original exception as the cause.
 */
package com.avast.bc.legacy.connector.legacyservice;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;

public class LegacyServiceProviderException extends BusinessConsoleException {

  public LegacyServiceProviderException(Exception e) {
    super(BusinessConsoleErrorCodeCommon.LEGACY_SERVICE_PROVIDER_ERROR, e);
  }

}

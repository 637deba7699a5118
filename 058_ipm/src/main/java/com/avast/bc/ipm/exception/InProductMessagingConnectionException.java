/*
 * Signals an I/O failure while talking to IPM, tagged with IPM_IO_ERROR and carrying the request
 * configuration that was in use. Both constructors reject a null configuration, so
 * getConfiguration and getMessage can rely on it being present.
 */
package com.avast.bc.ipm.exception;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.google.common.base.Preconditions;

public final class InProductMessagingConnectionException extends InProductMessagingException {

  private final InProductMessagingConfiguration configuration;

  public InProductMessagingConnectionException(InProductMessagingConfiguration configuration, Exception cause) {
    super(BusinessConsoleErrorCodeCommon.IPM_IO_ERROR, cause);
    // The super constructor runs first, so a null configuration throws IllegalArgumentException
    // only after the base exception is built.
    Preconditions.checkArgument(configuration != null, "IPM request configuration must not be null.");
    this.configuration = configuration;
  }

  public InProductMessagingConnectionException(InProductMessagingConfiguration configuration, String message) {
    super(BusinessConsoleErrorCodeCommon.IPM_IO_ERROR, message);
    Preconditions.checkArgument(configuration != null, "IPM request configuration must not be null.");
    this.configuration = configuration;
  }

  public InProductMessagingConfiguration getConfiguration() {
    return configuration;
  }

  @Override
  public String getMessage() {
    // When the exception is built from a cause only, super.getMessage() can be null; it then
    // becomes an empty string so the text does not end in "null".
    String detail = super.getMessage() != null ? super.getMessage(): "";
    return "An error occurred during communication with IPM. " + configuration + ". " + detail;
  }
}

/*
 * Reports a missing plugin method as a business-console exception with a fixed error code.
 */
package com.avast.bc.core.plugin.invoker.exception;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public class PluginMethodMissingException extends BusinessConsoleException {

  public PluginMethodMissingException(String message) {
    // Callers supply only the message.
    super(message, BusinessConsoleErrorCodeCommon.MISSING_PLUGIN_METHOD);
  }

}

/*
 * Checked exception for a missing plugin, with or without a message.
 */
package com.avast.bc.core.plugin.invoker.exception;

public class PluginMissingException extends Exception {

  public PluginMissingException() {
    super();
  }

  public PluginMissingException(String message) {
    super(message);
  }

}

package com.avast.bc.core.plugin.common;

/**
 * Root plugin interface.
 */
public interface Plugin {

  /**
   * Plugin ID.
   * 
   * @return plugin ID
   */
  String id();

}

/*
 * Kinds of installation failure, recorded in ServiceBridgeRecord's failure field.
 */
package com.avast.bc.agent.model;

public enum InstallationFailure {
  
  GENERAL,
  
  DOWNLOAD_FAILED
  
}

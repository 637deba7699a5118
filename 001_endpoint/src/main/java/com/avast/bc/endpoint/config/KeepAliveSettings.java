/*
 * Holds keep-alive settings, enabled with 60 seconds by default. getDefaultInstance returns one
 * shared mutable object, so setter calls on it are seen by every caller of that method.
 */
package com.avast.bc.endpoint.config;

public class KeepAliveSettings {
  
  private static KeepAliveSettings INSTANCE = new KeepAliveSettings();
 
  private boolean useKeepAlive = true;
  private long keepAliveSeconds = 60L;


  public boolean useKeepAlive() { return useKeepAlive; }

  public void setUseKeepAlive(boolean useKeepAlive) {
    this.useKeepAlive = useKeepAlive;
  }

  public long getKeepAliveSeconds() {
    return keepAliveSeconds;
  }

  public void setKeepAliveSeconds(long keepAliveSeconds) {
    this.keepAliveSeconds = keepAliveSeconds;
  }

  public static KeepAliveSettings getDefaultInstance() {
    return INSTANCE;
  }
  
}

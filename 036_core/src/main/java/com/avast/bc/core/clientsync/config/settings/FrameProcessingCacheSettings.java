/*
 * Carries the size limit and expiry time for the operating-system revision cache, bound from
 * properties under frame-processing.cache, with in-code defaults.
 */
package com.avast.bc.core.clientsync.config.settings;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "frame-processing.cache")
public class FrameProcessingCacheSettings {

  /**
   * Defaults to ten million entries; it is an int, so a configured value must not exceed
   * 2,147,483,647.
   */
  private int operatingSystemRevisionMaxCacheSize = 10_000_000;
  /**
   * The default is one hour, or 3,600,000 ms.
   */
  private long operatingSystemRevisionCacheExpirationMillis = TimeUnit.HOURS.toMillis(1);

  public int getOperatingSystemRevisionMaxCacheSize() {
    return operatingSystemRevisionMaxCacheSize;
  }

  public void setOperatingSystemRevisionMaxCacheSize(int operatingSystemRevisionMaxCacheSize) {
    this.operatingSystemRevisionMaxCacheSize = operatingSystemRevisionMaxCacheSize;
  }

  public long getOperatingSystemRevisionCacheExpirationMillis() {
    return operatingSystemRevisionCacheExpirationMillis;
  }

  public void setOperatingSystemRevisionCacheExpirationMillis(long operatingSystemRevisionCacheExpirationMillis) {
    this.operatingSystemRevisionCacheExpirationMillis = operatingSystemRevisionCacheExpirationMillis;
  }
}

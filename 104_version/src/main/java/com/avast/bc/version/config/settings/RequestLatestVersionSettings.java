/*
 * Binds the latest-version.request.* properties: whether version checks run and how often the
 * store refreshes.
 */
package com.avast.bc.version.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "latest-version.request")
public class RequestLatestVersionSettings {

  /**
   * Defaults to running checks.
   */
  private boolean enabled = true;
  /**
   * Defaults to one day. It is converted to milliseconds for Timer, so it must stay positive.
   */
  private long refreshPeriodInMinutes = 1440L;

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public long getRefreshPeriodInMinutes() {
    return refreshPeriodInMinutes;
  }

  public void setRefreshPeriodInMinutes(long refreshPeriodInMinutes) {
    this.refreshPeriodInMinutes = refreshPeriodInMinutes;
  }
}

/*
 * Holds the map key name, the eviction timing and the local size limits for the output map, bound
 * through the setters from properties under frame-processing.output-map, with in-code defaults.
 */
package com.avast.bc.core.clientsync.config.settings;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "frame-processing.output-map")
public class OutputMapSettings {

  /**
   * The default key string is outputMultiQueue; setKey replaces it with a configured value.
   */
  private String key = "outputMultiQueue";
  /**
   * Five minutes, 300,000 ms.
   */
  private long evictionIntervalMillis = TimeUnit.MINUTES.toMillis(5);
  private long maxLocalKeysCount = 100_000;
  /**
   * 30 seconds, 30,000 ms.
   */
  private long localKeysCountCacheIntervalMillis = TimeUnit.SECONDS.toMillis(30);
  /**
   * For example, with a map just over the default 100,000 keys, 25 percent comes to about 25,000
   * keys.
   */
  private long emergencyEvictPercentage = 25; // percentage of keys evicted when the output map exceeds max local keys count

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public long getEvictionIntervalMillis() {
    return evictionIntervalMillis;
  }

  public void setEvictionIntervalMillis(long evictionIntervalMillis) {
    this.evictionIntervalMillis = evictionIntervalMillis;
  }

  public long getMaxLocalKeysCount() {
    return maxLocalKeysCount;
  }

  public void setMaxLocalKeysCount(long maxLocalKeysCount) {
    this.maxLocalKeysCount = maxLocalKeysCount;
  }

  public long getLocalKeysCountCacheIntervalMillis() {
    return localKeysCountCacheIntervalMillis;
  }

  public void setLocalKeysCountCacheIntervalMillis(long localKeysCountCacheIntervalMillis) {
    this.localKeysCountCacheIntervalMillis = localKeysCountCacheIntervalMillis;
  }

  public long getEmergencyEvictPercentage() {
    return emergencyEvictPercentage;
  }

  public void setEmergencyEvictPercentage(long emergencyEvictPercentage) {
    this.emergencyEvictPercentage = emergencyEvictPercentage;
  }
}

/*
 * Holds two tunables that Spring binds through the setters from properties under the ffl prefix;
 * the in-code defaults apply when a property is not set.
 */
package com.avast.bc.core.clientsync.config.settings;

import java.util.concurrent.TimeUnit;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "ffl")
public class EncryptionSettings {

  /**
   * Defaults to 10; for example, Spring sets it from ffl.invalid-sequence-number-count-threshold.
   */
  private long invalidSequenceNumberCountThreshold = 10;
  /**
   * The default is 2 days: 2 × 86,400,000 = 172,800,000 ms.
   */
  private long invalidSequenceNumbersExpirationMillis = TimeUnit.DAYS.toMillis(2);

  public long getInvalidSequenceNumberCountThreshold() {
    return invalidSequenceNumberCountThreshold;
  }

  public void setInvalidSequenceNumberCountThreshold(long invalidSequenceNumberCountThreshold) {
    this.invalidSequenceNumberCountThreshold = invalidSequenceNumberCountThreshold;
  }

  public long getInvalidSequenceNumbersExpirationMillis() {
    return invalidSequenceNumbersExpirationMillis;
  }

  public void setInvalidSequenceNumbersExpirationMillis(long invalidSequenceNumbersExpirationMillis) {
    this.invalidSequenceNumbersExpirationMillis = invalidSequenceNumbersExpirationMillis;
  }
}

/*
 * Binds thresholds for tracking invalid sequence numbers from properties under the ffl prefix. It
 * supplies a count limit and an expiry window in milliseconds, both defaulted.
 */
package com.avast.bc.service.config.settings;

import java.util.concurrent.TimeUnit;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "ffl")
public class EncryptionSettings {

    /**
     * Defaults to a count of 10 invalid sequence numbers.
     */
    private long invalidSequenceNumberCountThreshold = 10;

    /**
     * TimeUnit converts 2 days to 172800000 milliseconds, so any override must also be given in
     * milliseconds.
     */
    private long invalidSequenceNumbersExpirationMillis = TimeUnit.DAYS.toMillis(2); // two days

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

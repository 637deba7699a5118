package com.avast.bc.intercom.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Settings of the publishing of Intercom events. The secret key signs the user hash that the
 * console's Intercom widget verifies users by; it is bound from intercom.event-publisher.secret-key.
 */
@Configuration
@Profile("!on-premise")
@ConfigurationProperties(prefix = "intercom.event-publisher")
public class IntercomEventPublisherSettings {

    private String secretKey;

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}

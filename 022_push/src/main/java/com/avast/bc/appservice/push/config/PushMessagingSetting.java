/*
 * Holds the push sending delay, bound by Spring Boot from properties under the "frame-processing"
 * prefix.
 */
package com.avast.bc.appservice.push.config;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "frame-processing")
public class PushMessagingSetting {
    /**
     * Defaults to 3000 ms when no property sets it.
     */
    private long pushMessageSendingDelayMillis = 3000;

    public long getPushMessageSendingDelayMillis() {
        return pushMessageSendingDelayMillis;
    }

    public void setPushMessageSendingDelayMillis(long pushMessageSendingDelayMillis) {
        this.pushMessageSendingDelayMillis = pushMessageSendingDelayMillis;
    }
}

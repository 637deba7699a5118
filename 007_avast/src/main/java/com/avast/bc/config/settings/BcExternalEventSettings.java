/*
 * Binds the producer topic names for device-created and device-removed events from
 * external-events.producer.topics properties; Spring calls the setters, and the field defaults
 * apply when a property is absent.
 */
package com.avast.bc.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "external-events.producer.topics")
public class BcExternalEventSettings {

    /**
     * Used unless device-created-topic is configured.
     */
    private String deviceCreatedTopic = "deviceCreated";

    private String deviceRemovedTopic = "deviceRemoved";

    public void setDeviceCreatedTopic(String deviceCreatedTopic) {
        this.deviceCreatedTopic = deviceCreatedTopic;
    }

    public void setDeviceRemovedTopic(String deviceRemovedTopic) {
        this.deviceRemovedTopic = deviceRemovedTopic;
    }

    public String getDeviceCreatedTopic() {
        return deviceCreatedTopic;
    }

    public String getDeviceRemovedTopic() {
        return deviceRemovedTopic;
    }
}

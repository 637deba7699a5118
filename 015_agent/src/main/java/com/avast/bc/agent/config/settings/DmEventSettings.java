/*
 * Holds the topic name for DM lifecycle events. It is bound from dm.events.topics through the
 * setter and falls back to lifecycle when no value is set.
 */
package com.avast.bc.agent.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "dm.events.topics")
public class DmEventSettings {

    private String lifecycleTopic = "lifecycle";

    public String getLifecycleTopic() {
        return lifecycleTopic;
    }

    public void setLifecycleTopic(String lifecycleTopic) {
        this.lifecycleTopic = lifecycleTopic;
    }
}

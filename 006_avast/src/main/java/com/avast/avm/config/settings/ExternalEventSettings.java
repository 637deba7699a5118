/*
 * Holds the topic names for produced external events, bound from properties under
 * external-events.producer.topics. Each field keeps its literal default unless a matching
 * property, e.g. external-events.producer.topics.tasks-topic, overrides it through its setter.
 */
package com.avast.avm.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "external-events.producer.topics")
public class ExternalEventSettings {
    private String avRegisteredTopic = "av_registered";
    private String lifecycleTopic = "lifecycle";
    private String tasksTopic = "tasks";

    public String getAvRegisteredTopic() {
        return avRegisteredTopic;
    }

    public void setAvRegisteredTopic(final String avRegisteredTopic) {
        this.avRegisteredTopic = avRegisteredTopic;
    }

    public String getLifecycleTopic() {
        return lifecycleTopic;
    }

    public void setLifecycleTopic(final String lifecycleTopic) {
        this.lifecycleTopic = lifecycleTopic;
    }

    public String getTasksTopic() {
        return tasksTopic;
    }

    public void setTasksTopic(final String tasksTopic) {
        this.tasksTopic = tasksTopic;
    }
}

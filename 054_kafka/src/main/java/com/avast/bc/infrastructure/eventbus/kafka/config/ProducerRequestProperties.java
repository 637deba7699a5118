/*
 * Binds the time a send may wait for acknowledgment from settings under
 * external-events.producer.request.
 */
package com.avast.bc.infrastructure.eventbus.kafka.config;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "external-events.producer.request")
public class ProducerRequestProperties {

    /**
     * Read as seconds by KafkaEventProducer; no range is checked, and 15 applies when the property
     * is absent.
     */
    private long futureTimeOutSeconds = 15;

    public long getFutureTimeOutSeconds() {
        return futureTimeOutSeconds;
    }

    public void setFutureTimeOutSeconds(long futureTimeOutSeconds) {
        this.futureTimeOutSeconds = futureTimeOutSeconds;
    }
}

/*
 * Decorates another ExternalEventSender, reporting each send's outcome to ExternalEventMonitoring
 * and then passing the outcome on unchanged.
 */
package com.avast.bc.infrastructure.eventbus.kafka;

import com.avast.bc.infrastructure.event.monitoring.ExternalEventMonitoring;
import com.avast.bc.infrastructure.eventbus.external.ExternalEventSender;

import java.util.Map;

import javax.annotation.Nullable;

public class MonitoredKafkaEventProducer implements ExternalEventSender {

    private final ExternalEventSender externalEventSender;

    private final ExternalEventMonitoring externalEventMonitoring;

    public MonitoredKafkaEventProducer(ExternalEventSender externalEventSender, ExternalEventMonitoring externalEventMonitoring) {
        this.externalEventMonitoring = externalEventMonitoring;
        this.externalEventSender = externalEventSender;
    }

    @Override
    public void send(String topic, Object event, @Nullable Map<String, String> metadata) {
        try {
            externalEventSender.send(topic, event, metadata);
            // Success is reported only after the delegate returns; if onSuccessEvent itself
            // throws, the catch below also reports a failure.
            externalEventMonitoring.onSuccessEvent(topic, event);
        } catch (Exception e) {
            externalEventMonitoring.onFailedEvent(topic, event);
            // The same exception is rethrown after it is recorded, so callers see exactly what the
            // delegate threw.
            throw e;
        }
    }
}

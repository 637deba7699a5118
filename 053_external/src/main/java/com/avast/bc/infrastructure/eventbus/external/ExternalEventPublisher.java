/*
 * Publishes typed events on a topic through a sender and attaches metadata from an optional
 * provider. Without a provider, an empty mutable map is sent.
 */
package com.avast.bc.infrastructure.eventbus.external;

import java.util.HashMap;
import java.util.Map;

public class ExternalEventPublisher<T> {

    private final ExternalEventSender externalEventSender;
    private final ExternalEventMetadataProvider<T> metadataProvider;

    public ExternalEventPublisher(ExternalEventSender externalEventSender) {
        // Passing null as the provider makes publish skip it and send the empty default map.
        this(externalEventSender, null);
    }

    public ExternalEventPublisher(ExternalEventSender externalEventSender, ExternalEventMetadataProvider<T> metadataProvider) {
        this.externalEventSender = externalEventSender;
        this.metadataProvider = metadataProvider;
    }

    public void publish(String topic, T event) {
        Map<String, String> metadata = new HashMap<>();
        if (metadataProvider != null) {
            // The provider's map replaces the empty default as it is returned, so a null result
            // reaches the sender as null.
            metadata = metadataProvider.getMetadata(event);
        }
        externalEventSender.send(topic, event, metadata);
    }
}

/*
 * Delivers each event in-process to every injected receiver that supports the event's runtime
 * class, and ignores the topic. Receivers are checked in list order. Metadata passes through
 * unchanged, except that null becomes an empty map.
 */
package com.avast.bc.infrastructure.eventbus.external;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

@Named
public class InProcessExternalEventSender implements ExternalEventSender {

    private final List<InProcessExternalEventReceiver> eventReceivers;

    @Inject
    public InProcessExternalEventSender(Optional<List<InProcessExternalEventReceiver>> eventReceivers) {
        // An absent receiver list becomes an empty one, so send then delivers to no one.
        this.eventReceivers = eventReceivers.orElse(Collections.emptyList());
    }

    @Override
    public void send(String topic, Object event, Map<String, String> metadata) {
        eventReceivers.forEach(receiver -> sendToReceiver(receiver, event, metadata));
    }

    private void sendToReceiver(InProcessExternalEventReceiver receiver, Object event, @Nullable Map<String, String> eventMetadata) {
        // The check uses the event's actual runtime class, not the declared parameter type.
        if (receiver.eventClassSupported(event.getClass())) {
            // Null metadata is replaced by a fresh empty map for each receiver, so receivers never
            // get null.
            receiver.eventReceived(event, eventMetadata == null ? new HashMap<>() : eventMetadata);
        }
    }
}

/*
 * Sends an event object to a topic with string metadata. The two-argument form sends an empty map.
 */
package com.avast.bc.infrastructure.eventbus.external;

import java.util.Collections;
import java.util.Map;

public interface ExternalEventSender {

    void send(String topic, Object event, Map<String, String> metadata);

    default void send(String topic, Object event) {
        send(topic, event, Collections.emptyMap());
    }
}

/*
 * Receives events delivered in-process, after a check on whether the event's runtime class is
 * supported.
 */
package com.avast.bc.infrastructure.eventbus.external;

import java.util.Map;

public interface InProcessExternalEventReceiver {
    boolean eventClassSupported(Class<?> eventClass);

    void eventReceived(Object event, Map<String, String> metadata);
}

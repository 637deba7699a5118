/*
 * Pending-event queue contract: offer reports whether the event was accepted, and take may wait
 * and can be interrupted.
 */
package com.avast.bc.eventbus.async.impl.repository;

import com.avast.bc.eventbus.async.impl.model.PendingEvent;

public interface PendingEventQueue {
    boolean offer(PendingEvent pendingEvent);

    PendingEvent take() throws InterruptedException;
}

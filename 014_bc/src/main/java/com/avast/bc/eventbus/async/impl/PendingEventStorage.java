/*
 * Contract for buffering a batch of pending events.
 */
package com.avast.bc.eventbus.async.impl;

import com.avast.bc.eventbus.async.impl.model.PendingEvent;

import java.util.List;

public interface PendingEventStorage {

    void addPendingEvents(List<PendingEvent> pendingEvents);
}

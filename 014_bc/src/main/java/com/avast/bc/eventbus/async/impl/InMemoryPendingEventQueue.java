/*
 * In-process pending-event queue backed by a bounded ArrayBlockingQueue of fixed capacity.
 */
package com.avast.bc.eventbus.async.impl;

import com.avast.bc.eventbus.async.impl.model.PendingEvent;
import com.avast.bc.eventbus.async.impl.repository.PendingEventQueue;
import com.google.common.collect.Queues;

import java.util.concurrent.BlockingQueue;

/**
 * Queue implementation backed by in memory queue.
 */
public class InMemoryPendingEventQueue implements PendingEventQueue {

    private final BlockingQueue<PendingEvent> pendingEvents;

    public InMemoryPendingEventQueue(int capacity) {
        // Capacity must be at least 1; ArrayBlockingQueue throws IllegalArgumentException for zero
        // or less.
        this.pendingEvents = Queues.newArrayBlockingQueue(capacity);
    }

    @Override
    public boolean offer(PendingEvent pendingEvent) {
        // Does not block: when the queue is full it returns false and the event is not stored.
        return pendingEvents.offer(pendingEvent);
    }

    @Override
    public PendingEvent take() throws InterruptedException {
        // Blocks until an event is available.
        return pendingEvents.take();
    }

    public int size() {
        return pendingEvents.size();
    }

    public void clear() {
        pendingEvents.clear();
    }
}

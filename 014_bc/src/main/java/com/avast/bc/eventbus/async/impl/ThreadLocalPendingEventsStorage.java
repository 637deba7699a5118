/*
 * Buffers pending events per thread during a transaction and hands them to the queue only after
 * commit. addPendingEvents appends to the current thread's buffer. afterCommit offers each
 * buffered event to the queue and then clears the buffer. onError discards the buffer without
 * queuing anything.
 */
package com.avast.bc.eventbus.async.impl;

import com.avast.bc.datastorage.transaction.TransactionListener;
import com.avast.bc.eventbus.async.impl.model.PendingEvent;
import com.avast.bc.eventbus.async.impl.repository.PendingEventQueue;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * This storage stores pending events into queue if the transaction has been successfully committed.
 */
@Named
public class ThreadLocalPendingEventsStorage implements PendingEventStorage, TransactionListener {

    private final PendingEventQueue pendingEventQueue;

    /**
     * Holds the current thread's events that have not yet been committed. It is null when nothing
     * has been added since the last commit or error.
     */
    private final ThreadLocal<WrappedPendingEvent> pendingEventsToCommit = new ThreadLocal<>();

    @Inject
    public ThreadLocalPendingEventsStorage(PendingEventQueue pendingEventQueue) {
        this.pendingEventQueue = pendingEventQueue;
    }

    @Override
    public void addPendingEvents(List<PendingEvent> newPendingEvents) {
        List<PendingEvent> allPendingEvents = new ArrayList<>();
        if (pendingEventsToCommit.get() != null) {
            allPendingEvents.addAll(pendingEventsToCommit.get().pendingEvents());
        }
        allPendingEvents.addAll(newPendingEvents);
        // Builds a new wrapper with the old events followed by the new ones. For example, two
        // buffered events plus three added gives five, in that order.
        pendingEventsToCommit.set(new WrappedPendingEvent(allPendingEvents));
    }

    @Override
    public void afterCommit() {
        WrappedPendingEvent pendingEventsToCommit = this.pendingEventsToCommit.get();
        if (pendingEventsToCommit == null) {
            return;
        }

        try {
            // The boolean result of offer is not checked. The finally block clears the buffer even
            // if an offer throws, and any later events in that batch are then not offered.
            pendingEventsToCommit.pendingEvents().forEach(pendingEventQueue::offer);
        } finally {
            // this must not leak to a different TX executed in next @Intercept with the same thread
            this.pendingEventsToCommit.remove();
        }
    }

    @Override
    public void onError(Exception e) {
        if (pendingEventsToCommit.get() == null) {
            return;
        }
        // discard
        pendingEventsToCommit.remove();
    }

    /**
     * The list passed to the constructor is copied into the wrapper, so later changes to that list
     * do not reach the buffer.
     */
    private static final class WrappedPendingEvent {

        private final List<PendingEvent> pendingEvents = Lists.newArrayList();

        WrappedPendingEvent(List<PendingEvent> pendingEvents) {
            this.pendingEvents.addAll(pendingEvents);
        }

        List<PendingEvent> pendingEvents() {
            return pendingEvents;
        }
    }
}

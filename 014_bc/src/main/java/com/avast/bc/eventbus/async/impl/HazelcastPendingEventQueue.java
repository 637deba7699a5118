/*
 * Pending-event queue held in Hazelcast. Both operations use the distributed queue named
 * pendingAsyncEvent. The constructor registers an XStream-based XML serializer for PendingEvent so
 * that entries can be stored there.
 */
package com.avast.bc.eventbus.async.impl;

import com.avast.business.hazelcast.AnyObjectXmlStreamSerializer;
import com.avast.business.hazelcast.HazelcastComponent;
import com.avast.business.hazelcast.HazelcastNode;
import com.avast.bc.eventbus.async.impl.model.PendingEvent;
import com.avast.bc.eventbus.async.impl.repository.PendingEventQueue;
import com.thoughtworks.xstream.XStream;

/**
 * Queue implementation backed by hazelcast.
 */
public class HazelcastPendingEventQueue extends HazelcastComponent implements PendingEventQueue {

    private final String queueName = "pendingAsyncEvent";

    public HazelcastPendingEventQueue(HazelcastNode hazelcastNode) {
        super(hazelcastNode);

        // Registered on the node during construction, before any offer or take on this instance.
        node().addSerializer(PendingEvent.class, new AnyObjectXmlStreamSerializer(new XStream()));
    }

    @Override
    public boolean offer(PendingEvent pendingEvent) {
        return getHazelcastInstance().<PendingEvent>getQueue(queueName).offer(pendingEvent);
    }

    @Override
    public PendingEvent take() throws InterruptedException {
        // Blocks until an element is available, or throws InterruptedException if the waiting
        // thread is interrupted.
        return getHazelcastInstance().<PendingEvent>getQueue(queueName).take();

    }
}

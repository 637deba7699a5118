/*
 * Wraps one named Hazelcast distributed queue of pending notifications. init registers an
 * XStream-based XML serializer for PendingProductNotification on the node, so it has to run before
 * any item is offered or taken.
 */
package com.avast.bc.appservice.station.subscription;

import com.avast.business.hazelcast.AnyObjectXmlStreamSerializer;
import com.avast.business.hazelcast.HazelcastComponent;
import com.avast.business.hazelcast.HazelcastNode;
import com.thoughtworks.xstream.XStream;

import javax.annotation.PostConstruct;

public class PendingProductNotificationQueue extends HazelcastComponent {

    private final String queueName;

    public PendingProductNotificationQueue(String queueName, HazelcastNode hazelcastNode) {
        super(hazelcastNode);
        this.queueName = queueName;
    }

    @PostConstruct
    public void init() {
        node().addSerializer(PendingProductNotification.class, new AnyObjectXmlStreamSerializer(new XStream()));
    }

    public boolean addNotification(PendingProductNotification notification) {
        // offer returns false rather than throwing when the queue does not accept the item, and
        // that result is passed straight back to the caller.
        return getHazelcastInstance().getQueue(queueName).offer(notification);
    }

    public PendingProductNotification getNotification() throws InterruptedException {
        // take blocks until an item exists and throws InterruptedException on interrupt. The cast
        // relies on only PendingProductNotification items being stored under this queue name.
        return (PendingProductNotification) getHazelcastInstance().getQueue(queueName).take();
    }

}

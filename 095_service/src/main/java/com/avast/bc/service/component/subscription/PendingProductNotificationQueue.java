/*
 * Named Hazelcast queue that holds PendingProductNotification entries between the producers that
 * add them and the sender thread that takes them. init registers an XStream-based serializer for
 * the entry class, so it has to run through PostConstruct before entries are offered or taken.
 */
package com.avast.bc.service.component.subscription;

import com.avast.business.hazelcast.AnyObjectXmlStreamSerializer;
import com.avast.business.hazelcast.HazelcastComponent;
import com.avast.business.hazelcast.HazelcastNode;
import com.thoughtworks.xstream.XStream;

import javax.annotation.PostConstruct;

/**
 * Hazelcast queue used as storage for notifications for consumers (billing, BI)
 */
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
        return getHazelcastInstance().getQueue(queueName).offer(notification);
    }

    /**
     * take blocks until an entry is available and throws InterruptedException if the thread is
     * interrupted while waiting.
     */
    public PendingProductNotification getNotification() throws InterruptedException {
        return (PendingProductNotification) getHazelcastInstance().getQueue(queueName).take();
    }
}

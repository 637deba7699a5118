/*
 * Forwards every housekeeping event to the email publisher, which sends that company's recurring
 * digests. The object registers as a post-processor on the event bus after construction and
 * unregisters before destruction; unlike the notification subscribers it is not wrapped by a
 * company guard.
 */
package com.avast.bc.notification.email;

import com.avast.bc.common.event.HouseKeepEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class HouseKeepEventSubscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(HouseKeepEventSubscriber.class);

    private final EmailNotificationPublisher publisher;
    private final EventBus eventBus;

    @Inject
    public HouseKeepEventSubscriber(EmailNotificationPublisher publisher, EventBus eventBus) {
        this.publisher = publisher;
        this.eventBus = eventBus;
    }

    @PostConstruct
    public void init() {
        this.eventBus.subscribePostProcessor(this);
    }

    @PreDestroy
    public void cleanUp() {
        // Removes the same instance registered in init, so the bus stops calling it once the bean
        // is torn down.
        this.eventBus.unsubscribePostProcessor(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(HouseKeepEvent event) {
        // Each event triggers the Sunday check and the daily digest for its company, so digest
        // frequency follows how often housekeeping events arrive.
        publisher.sendRecurringNotifications(event.companyId());
    }
}

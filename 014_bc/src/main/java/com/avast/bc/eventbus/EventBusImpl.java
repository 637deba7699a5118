package com.avast.bc.eventbus;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Primary;

/**
 * The event bus is aggregation class to kind of event buses including intermediate for sending domain events
 * to both - guava and to async bus
 *
 */
@Named
@Primary
public class EventBusImpl implements EventBus {

    private final EventBus guavaEventBus;
    private final EventBus asyncEventBus;
    private final com.avast.business.eventbus.EventBus localEventBus;

    @Inject
    public EventBusImpl(@Qualifier("async") EventBus asyncEventBus, @Qualifier("guava") EventBus guavaEventBus,
                        com.avast.business.eventbus.EventBus localEventBus) {
        this.guavaEventBus = guavaEventBus;
        this.asyncEventBus = asyncEventBus;
        this.localEventBus = localEventBus;
    }

    /**
     * Subscribe subscriber at the local event bus, which hands its async subscribers on to the async event bus. The
     * local event bus also carries the events published through com.avast.business.eventbus.EventBus, so a
     * subscriber of this bus gets those too.
     */
    @Override
    public void subscribe(Object subscriber) {
        localEventBus.subscribe(subscriber);
    }

    @Override
    public void subscribePostProcessor(Object subscriber) {
        // AsyncEventBus ignores post-processor and unsubscribe calls, so in practice these act
        // only on the guava bus.
        guavaEventBus.subscribePostProcessor(subscriber);
        asyncEventBus.subscribePostProcessor(subscriber);
    }

    @Override
    public void unsubscribe(Object subscriber) {
        localEventBus.unsubscribe(subscriber);
    }

    @Override
    public void unsubscribePostProcessor(Object subscriber) {
        guavaEventBus.unsubscribePostProcessor(subscriber);
        asyncEventBus.unsubscribePostProcessor(subscriber);
    }

    /**
     * Publish event at the local event bus (the subscribers of both buses; it hands the event on to the async event
     * bus), then at the guava event bus (its post processors)
     */
    @Override
    public void publish(CompanyEvent event) {
        localEventBus.publish(event);
        guavaEventBus.publish(event);
    }

}

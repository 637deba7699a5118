// Small replacement written for this project: the in-process event bus of the console.
package com.avast.business.eventbus;

/**
 * Hands each published event to the subscribers registered for its type: methods annotated with
 * Guava's {@code @Subscribe} are called on the publishing thread, methods annotated with
 * {@code @AsyncSubscriber} later on a worker thread.
 */
public interface EventBus {

    void subscribe(Object subscriber);

    void unsubscribe(Object subscriber);

    void publish(Object event);
}

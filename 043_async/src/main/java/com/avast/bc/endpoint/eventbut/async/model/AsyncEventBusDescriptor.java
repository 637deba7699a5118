/*
 * Holds the event identifiers and subscriber names that the endpoint returns as JSON, with getters
 * used for serialization and a toString that lists both sets.
 */
package com.avast.bc.endpoint.eventbut.async.model;

import com.google.common.base.Objects;

import java.util.Set;

public class AsyncEventBusDescriptor {

    private Set<String> events;
    private Set<String> subscribers;

    /**
     * Both sets are stored as given, without copying, and neither one is checked for null.
     */
    public AsyncEventBusDescriptor(Set<String> events, Set<String> subscribers) {
        this.events = events;
        this.subscribers = subscribers;
    }

    public Set<String> getEvents() {
        return events;
    }

    public Set<String> getSubscribers() {
        return subscribers;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("events", events)
                .add("subscribers", subscribers)
                .toString();
    }
}

/*
 * Maps stored event class ids back to event classes and reports whether an id is registered.
 */
package com.avast.bc.eventbus.async.impl.repository;

public interface EventIdResolver {
    Class<?> getEvent(String eventClassId);

    boolean isRegisteredEvent(String eventClassId);
}

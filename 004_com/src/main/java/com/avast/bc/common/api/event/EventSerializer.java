/*
 * Converts an event of type T into a SerializedEvent.
 */
package com.avast.bc.common.api.event;

public interface EventSerializer<T> {
    SerializedEvent serialize(T event);
}

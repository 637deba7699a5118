/*
 * Supplies string key-value metadata for an event, for the publisher to attach.
 */
package com.avast.bc.infrastructure.eventbus.external;

import java.util.Map;

public interface ExternalEventMetadataProvider<T> {
    Map<String, String> getMetadata(T event);
}

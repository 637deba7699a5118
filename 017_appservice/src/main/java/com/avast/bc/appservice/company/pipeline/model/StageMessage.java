/*
 * Wraps a stage payload of type T with a mutable map of named attributes.
 */
package com.avast.bc.appservice.company.pipeline.model;

import java.util.HashMap;
import java.util.Map;

public class StageMessage<T> {
    private T payload;

    /**
     * Leaves the payload null until setPayload is called.
     */
    public StageMessage() {
    }

    public StageMessage(T payload) {
        this.payload = payload;
    }

    /**
     * The map starts empty, so getAttributeValue returns null for unset keys, and putting an
     * existing key replaces its value.
     */
    private Map<String, Object> attributes = new HashMap<>();

    public T getPayload() {
        return payload;
    }

    public void setPayload(T input) {
        this.payload = input;
    }

    public Object getAttributeValue(String key) {
        return attributes.get(key);
    }

    public void putAttributeValue(String key, Object value) {
        attributes.put(key, value);
    }
}

// Small replacement written for this project: an event of a client connection that a message pipeline hands to its transports.
package com.avast.cloud.events;

public class CloudEvent {

    public enum Type {
        CONNECTED, IDLE, DISCONNECTED
    }

    private final Type type;

    public CloudEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}

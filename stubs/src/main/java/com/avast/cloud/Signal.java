// Small replacement written for this project: the Netty request framework's signal, an HTTP status that ends a request.
package com.avast.cloud;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Thrown to end a request with the HTTP status {@link #getId()} and an optional body.
 */
public class Signal extends Exception {

    private final int id;
    private final ChannelBuffer payload;

    public Signal(int id) {
        this(id, (ChannelBuffer) null, "Signal " + id);
    }

    public Signal(int id, ChannelBuffer payload) {
        this(id, payload, "Signal " + id);
    }

    public Signal(int id, String message) {
        this(id, message == null ? null : ChannelBuffers.copiedBuffer(message, StandardCharsets.UTF_8), message);
    }

    private Signal(int id, ChannelBuffer payload, String message) {
        super(message, null, false, false);
        this.id = id;
        this.payload = payload;
    }

    public int getId() {
        return id;
    }

    public ChannelBuffer getPayload() {
        return payload;
    }
}

// Small replacement written for this project: what a message pipeline hands to the transports it creates.
package com.avast.cloud;

import java.util.concurrent.Executor;

public class TransportContext {

    private final Executor executor;

    public TransportContext(Executor executor) {
        this.executor = executor;
    }

    /**
     * Runs the asynchronous request workers.
     */
    public Executor getExecutor() {
        return executor;
    }
}

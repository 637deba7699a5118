// Small replacement written for this project: the Netty request framework's job that computes one response.
package com.avast.cloud;

import java.util.concurrent.Callable;

public interface RequestJob<T> extends Callable<T> {

    /**
     * An asynchronous job runs on the server's executor rather than on the I/O thread.
     */
    boolean isAsynchronous();

    /**
     * A one-way job is answered with an empty response before it runs.
     */
    boolean isOneWay();

    Object getOrderKey();
}

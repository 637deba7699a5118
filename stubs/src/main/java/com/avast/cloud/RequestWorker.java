// Small replacement written for this project: the Netty request framework's unit of work for one request.
package com.avast.cloud;

import java.io.Closeable;

/**
 * Runs one request; an asynchronous worker runs on the server's executor, any other on the I/O thread.
 */
public interface RequestWorker extends Runnable {

    boolean isAsynchronous();

    Closeable getSession();

    Object getOrderKey();
}

// Small replacement written for this project: the Netty request framework's client connection.
package com.avast.cloud;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface Connection {

    Sink getSink();

    boolean isOpen();

    void close() throws IOException;

    /**
     * The peer of the connection.
     */
    InetSocketAddress getRemoteAddress();
}

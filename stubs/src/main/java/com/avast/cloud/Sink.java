// Small replacement written for this project: the Netty request framework's output side of a connection.
package com.avast.cloud;

import java.io.IOException;

/**
 * Writes a response message to the client and reports when the write is done.
 */
public interface Sink {

    void write(Object message, Listener listener) throws IOException;

    interface Listener {
        void onSuccess(Connection connection) throws IOException;

        void onFailure(Connection connection, Throwable cause) throws IOException;
    }
}

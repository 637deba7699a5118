// Small replacement written for this project: the session of one HTTP request and response on a connection.
package com.avast.cloud;

import com.google.common.base.Optional;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;

public class RequestResponseSession implements Closeable {

    private final Connection connection;
    private final boolean keepAlive;
    private final ClientInfo clientInfo;

    public RequestResponseSession(Connection connection, boolean keepAlive, Optional<InetAddress> originatingAddress) {
        this.connection = connection;
        this.keepAlive = keepAlive;
        this.clientInfo = new ClientInfo(originatingAddress);
    }

    /**
     * True when the connection stays open for the next request after the response.
     */
    public boolean isKeepAlive() {
        return keepAlive;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    /**
     * Ends the session: the connection is closed unless it is kept alive.
     */
    @Override
    public void close() throws IOException {
        if (!keepAlive && connection.isOpen()) {
            connection.close();
        }
    }

    public static class ClientInfo {

        private final Optional<InetAddress> originatingAddress;

        ClientInfo(Optional<InetAddress> originatingAddress) {
            this.originatingAddress = originatingAddress;
        }

        /**
         * The client's address: the first X-Forwarded-For entry when a proxy names one, else the peer of the connection.
         */
        public Optional<InetAddress> getOriginatingAddress() {
            return originatingAddress;
        }
    }
}

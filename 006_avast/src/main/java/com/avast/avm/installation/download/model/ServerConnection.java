package com.avast.avm.installation.download.model;

import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

/**
 * The server an installed AV connects to, and the public key it trusts the server by.
 */
public final class ServerConnection {

    private final String host;
    private final int port;
    private final ByteString publicKey;

    public ServerConnection(String host, int port, ByteString publicKey) {
        this.host = host;
        this.port = port;
        this.publicKey = publicKey;
    }

    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    public ByteString publicKey() {
        return publicKey;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("host", host).add("port", port).toString();
    }
}

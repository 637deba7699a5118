// Small replacement written for this project: a fixed host and port of an RMI server.
package com.avast.netty.rmi.client;

import java.net.InetSocketAddress;

public final class StaticRemoteAddress implements RemoteAddress {

    private final InetSocketAddress address;

    private StaticRemoteAddress(InetSocketAddress address) {
        this.address = address;
    }

    public static RemoteAddress newRemoteAddress(String host, int port) {
        return new StaticRemoteAddress(InetSocketAddress.createUnresolved(host, port));
    }

    @Override
    public InetSocketAddress getSocketAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StaticRemoteAddress && address.equals(((StaticRemoteAddress) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address.getHostString() + ":" + address.getPort();
    }
}

// Small replacement written for this project: where an RMI server listens.
package com.avast.netty.rmi.client;

import java.net.InetSocketAddress;

public interface RemoteAddress {

    InetSocketAddress getSocketAddress();
}

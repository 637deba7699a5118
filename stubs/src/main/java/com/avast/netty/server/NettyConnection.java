// Small replacement written for this project: a client connection of the Netty server.
package com.avast.netty.server;

import com.avast.cloud.Connection;
import com.avast.cloud.Sink;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class NettyConnection implements Connection, Sink {

    private final Channel channel;

    NettyConnection(Channel channel) {
        this.channel = channel;
    }

    @Override
    public Sink getSink() {
        return this;
    }

    @Override
    public boolean isOpen() {
        return channel.isOpen();
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        SocketAddress address = channel.getRemoteAddress();
        return address instanceof InetSocketAddress ? (InetSocketAddress) address : null;
    }

    @Override
    public void write(Object message, final Listener listener) throws IOException {
        if (!channel.isOpen()) {
            throw new IOException("Connection is closed");
        }
        channel.write(message).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    listener.onSuccess(NettyConnection.this);
                } else {
                    listener.onFailure(NettyConnection.this, future.getCause());
                }
            }
        });
    }

    @Override
    public String toString() {
        return "Connection" + channel;
    }
}

// Small replacement written for this project: the RMI client's Netty connections, one per server address, and the calls waiting for their responses.
package com.avast.netty.rmi.client;

import com.avast.netty.rmi.RemoteCallRequest;
import com.avast.netty.rmi.RemoteCallResponse;

import java.net.InetSocketAddress;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.serialization.ClassResolvers;
import org.jboss.netty.handler.codec.serialization.ObjectDecoder;
import org.jboss.netty.handler.codec.serialization.ObjectEncoder;

public class RmiProxyRequestHandlerPool {

    /**
     * The largest serialized response accepted.
     */
    static final int MAX_OBJECT_SIZE = 64 * 1024 * 1024;

    private final RemoteConnectionConfiguration configuration;
    private final Map<InetSocketAddress, Channel> channels = new ConcurrentHashMap<>();
    private final Map<Long, CompletableFuture<RemoteCallResponse>> pending = new ConcurrentHashMap<>();
    private ClientBootstrap bootstrap;

    public RmiProxyRequestHandlerPool(RemoteConnectionConfiguration configuration) {
        this.configuration = configuration;
    }

    public void init() {
        bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
                Executors.newCachedThreadPool()));
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("connectTimeoutMillis", configuration.getConnectTimeoutMillis());
        bootstrap.setPipelineFactory(() -> {
            ChannelPipeline pipeline = Channels.pipeline();
            pipeline.addLast("encoder", new ObjectEncoder());
            pipeline.addLast("decoder", new ObjectDecoder(MAX_OBJECT_SIZE,
                    ClassResolvers.softCachingConcurrentResolver(RmiProxyRequestHandlerPool.class.getClassLoader())));
            pipeline.addLast("responses", new ResponseHandler());
            return pipeline;
        });
    }

    /**
     * Sends the request to the server and waits up to the local timeout for its response. A connection that cannot be
     * made is tried again up to the configured number of retries; the failure is then a RemoteException.
     */
    public RemoteCallResponse call(RemoteAddress address, RemoteCallRequest request) throws RemoteException {
        CompletableFuture<RemoteCallResponse> future = new CompletableFuture<>();
        pending.put(request.getId(), future);
        try {
            Channel channel = channel(address.getSocketAddress());
            ChannelFuture written = channel.write(request).awaitUninterruptibly();
            if (!written.isSuccess()) {
                throw new RemoteException("Cannot send " + request + " to " + address, written.getCause());
            }
            return future.get(configuration.getLocalTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new RemoteException("No response to " + request + " from " + address + " in "
                    + configuration.getLocalTimeoutMillis() + " ms");
        } catch (ExecutionException e) {
            throw new RemoteException("Connection to " + address + " failed", e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RemoteException("Interrupted while waiting for " + request, e);
        } finally {
            pending.remove(request.getId());
        }
    }

    private Channel channel(InetSocketAddress unresolved) throws RemoteException {
        Channel channel = channels.get(unresolved);
        if (channel != null && channel.isConnected()) {
            return channel;
        }
        synchronized (this) {
            channel = channels.get(unresolved);
            if (channel != null && channel.isConnected()) {
                return channel;
            }
            InetSocketAddress address = new InetSocketAddress(unresolved.getHostString(), unresolved.getPort());
            Throwable failure = null;
            for (int attempt = 0; attempt <= configuration.getRetryMaxAttempts(); attempt++) {
                ChannelFuture connected = bootstrap.connect(address).awaitUninterruptibly();
                if (connected.isSuccess()) {
                    channels.put(unresolved, connected.getChannel());
                    return connected.getChannel();
                }
                failure = connected.getCause();
            }
            throw new RemoteException("Cannot connect to " + address, failure);
        }
    }

    public void close() {
        for (Channel channel : channels.values()) {
            channel.close().awaitUninterruptibly();
        }
        channels.clear();
        if (bootstrap != null) {
            bootstrap.releaseExternalResources();
        }
    }

    private final class ResponseHandler extends SimpleChannelUpstreamHandler {

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
            if (e.getMessage() instanceof RemoteCallResponse) {
                RemoteCallResponse response = (RemoteCallResponse) e.getMessage();
                CompletableFuture<RemoteCallResponse> future = pending.get(response.getRequestId());
                if (future != null) {
                    future.complete(response);
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
            e.getChannel().close();
        }

        @Override
        public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
            channels.values().remove(e.getChannel());
        }
    }
}

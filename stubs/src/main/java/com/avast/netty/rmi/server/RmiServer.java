// Small replacement written for this project: the RMI server, which invokes on its providers the calls that clients send over Netty.
package com.avast.netty.rmi.server;

import com.avast.netty.rmi.RemoteCallRequest;
import com.avast.netty.rmi.RemoteCallResponse;
import com.avast.netty.rmi.RmiCallInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.serialization.ClassResolvers;
import org.jboss.netty.handler.codec.serialization.ObjectDecoder;
import org.jboss.netty.handler.codec.serialization.ObjectEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each call runs on a worker thread: the interceptors' before, the provider's method, then the interceptors' after,
 * which run even when the call fails. What the method throws goes through the exception handler when there is one.
 */
public class RmiServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(RmiServer.class);
    private static final int MAX_OBJECT_SIZE = 64 * 1024 * 1024;

    private final InetSocketAddress address;
    private final RmiProviderPool providerPool;
    private final List<RmiCallInterceptor> interceptors;
    private final ExceptionHandler exceptionHandler;
    private final ChannelGroup channels = new DefaultChannelGroup("rmi-server");
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private ServerBootstrap bootstrap;
    private Channel serverChannel;

    public RmiServer(InetSocketAddress address, RmiProviderPool providerPool, List<RmiCallInterceptor> interceptors,
            ExceptionHandler exceptionHandler) {
        this.address = address;
        this.providerPool = providerPool;
        this.interceptors = interceptors;
        this.exceptionHandler = exceptionHandler;
    }

    public synchronized void start() {
        bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(Executors.newCachedThreadPool(),
                Executors.newCachedThreadPool()));
        bootstrap.setOption("child.tcpNoDelay", true);
        bootstrap.setOption("reuseAddress", true);
        bootstrap.setPipelineFactory(() -> {
            ChannelPipeline pipeline = Channels.pipeline();
            pipeline.addLast("encoder", new ObjectEncoder());
            pipeline.addLast("decoder", new ObjectDecoder(MAX_OBJECT_SIZE,
                    ClassResolvers.softCachingConcurrentResolver(RmiServer.class.getClassLoader())));
            pipeline.addLast("calls", new CallHandler());
            return pipeline;
        });
        serverChannel = bootstrap.bind(address);
        channels.add(serverChannel);
        LOGGER.info("RMI server listening on {}", serverChannel.getLocalAddress());
    }

    public InetSocketAddress getLocalAddress() {
        return (InetSocketAddress) serverChannel.getLocalAddress();
    }

    public synchronized void stop() {
        channels.close().awaitUninterruptibly();
        bootstrap.releaseExternalResources();
        workers.shutdown();
    }

    RemoteCallResponse call(RemoteCallRequest request) {
        RemoteCallResponse response = null;
        try {
            for (RmiCallInterceptor interceptor : interceptors) {
                interceptor.before(request);
            }
            Object provider = providerPool.findProvider(request.getProviderDescriptor().getProviderClassName());
            if (provider == null) {
                throw new IllegalArgumentException("No provider " + request.getProviderDescriptor());
            }
            Method method = findMethod(provider.getClass(), request);
            method.setAccessible(true);
            response = new RemoteCallResponse(request.getId(), method.invoke(provider, request.getArguments()), null);
        } catch (InvocationTargetException e) {
            response = failed(request, e.getCause());
        } catch (Throwable e) {
            response = failed(request, e);
        } finally {
            for (RmiCallInterceptor interceptor : interceptors) {
                try {
                    interceptor.after(response);
                } catch (RuntimeException e) {
                    LOGGER.error("RMI interceptor failed after {}", request, e);
                }
            }
        }
        return response;
    }

    private RemoteCallResponse failed(RemoteCallRequest request, Throwable cause) {
        Throwable sent = exceptionHandler == null ? cause : exceptionHandler.handleException(cause, request);
        return new RemoteCallResponse(request.getId(), null, sent);
    }

    private static Method findMethod(Class<?> cls, RemoteCallRequest request) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(request.getMethodName()) && Arrays.equals(
                        Arrays.stream(method.getParameterTypes()).map(Class::getName).toArray(), request.getParameterTypes())) {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + request.getMethodName() + Arrays.toString(request.getParameterTypes()));
    }

    private final class CallHandler extends SimpleChannelUpstreamHandler {

        @Override
        public void channelOpen(ChannelHandlerContext ctx, org.jboss.netty.channel.ChannelStateEvent e) throws Exception {
            channels.add(e.getChannel());
            super.channelOpen(ctx, e);
        }

        @Override
        public void messageReceived(ChannelHandlerContext ctx, final MessageEvent e) {
            if (!(e.getMessage() instanceof RemoteCallRequest)) {
                return;
            }
            final RemoteCallRequest request = (RemoteCallRequest) e.getMessage();
            final Channel channel = e.getChannel();
            workers.execute(() -> channel.write(call(request)));
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
            LOGGER.debug("RMI connection {} failed", e.getChannel(), e.getCause());
            e.getChannel().close();
        }
    }
}

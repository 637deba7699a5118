// Small replacement written for this project: serves HTTP on Netty 3 for each message pipeline of a server configuration.
package com.avast.netty.server;

import com.avast.cloud.Connection;
import com.avast.cloud.RequestWorker;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.Signal;
import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.TransportFactory;
import com.avast.cloud.events.CloudEvent;
import com.avast.cloud.events.EventJob;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpRequestDecoder;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseEncoder;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelUpstreamHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each request is decoded, its headers, URI and query parameters are put into the attributes ("Request:" + header
 * name, "REQUEST_URI", "REQUEST_PARAM"), and it is offered to the pipeline's transports, the last added first, until
 * one answers with a worker; a request that no transport takes is answered 404. Asynchronous workers run on the
 * executor.
 */
public class NettyServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(NettyServer.class);

    public static final String REQUEST_URI_ATTRIBUTE = "REQUEST_URI";
    public static final String REQUEST_PARAM_ATTRIBUTE = "REQUEST_PARAM";

    private final ServerConfig config;
    private final ChannelGroup channels = new DefaultChannelGroup("netty-server");
    private final List<ServerBootstrap> bootstraps = new ArrayList<>();
    private ExecutorService executor;
    private boolean ownExecutor;

    public NettyServer(ServerConfig config) {
        this.config = config;
    }

    /**
     * Binds every pipeline; fails when an address cannot be bound.
     */
    public synchronized void start() throws Exception {
        executor = config.getExecutor();
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
            ownExecutor = true;
        }
        TransportContext transportContext = new TransportContext();
        for (MessagePipeline pipeline : config.getPipelines()) {
            List<Transport> transports = new ArrayList<>();
            for (TransportFactory factory : pipeline.getTransports()) {
                transports.add(factory.createTransport(transportContext));
            }
            ServerBootstrap bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                    Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
            bootstrap.setPipelineFactory(new HttpPipelineFactory(pipeline, transports));
            bootstrap.setOption("child.tcpNoDelay", true);
            bootstrap.setOption("reuseAddress", true);
            InetSocketAddress address = pipeline.getHost() == null || pipeline.getHost().isEmpty()
                    ? new InetSocketAddress(pipeline.getPort()) : new InetSocketAddress(pipeline.getHost(), pipeline.getPort());
            bootstraps.add(bootstrap);
            Channel channel = bootstrap.bind(address);
            channels.add(channel);
            LOGGER.info("Serving HTTP{} on {}", pipeline.getSslHandler() == null ? "" : "S", channel.getLocalAddress());
        }
    }

    /**
     * The addresses that the pipelines listen on, in their order.
     */
    public List<InetSocketAddress> getBoundAddresses() {
        List<InetSocketAddress> addresses = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.getParent() == null && channel.getLocalAddress() instanceof InetSocketAddress) {
                addresses.add((InetSocketAddress) channel.getLocalAddress());
            }
        }
        return addresses;
    }

    public synchronized void stop() {
        channels.close().awaitUninterruptibly();
        for (ServerBootstrap bootstrap : bootstraps) {
            bootstrap.releaseExternalResources();
        }
        bootstraps.clear();
        if (ownExecutor) {
            executor.shutdown();
        }
    }

    private final class HttpPipelineFactory implements ChannelPipelineFactory {

        private final MessagePipeline pipeline;
        private final List<Transport> transports;

        HttpPipelineFactory(MessagePipeline pipeline, List<Transport> transports) {
            this.pipeline = pipeline;
            this.transports = transports;
        }

        @Override
        public ChannelPipeline getPipeline() {
            ChannelPipeline channelPipeline = Channels.pipeline();
            if (pipeline.getSslHandler() != null) {
                channelPipeline.addLast("ssl", pipeline.getSslHandler().createSslHandler());
            }
            channelPipeline.addLast("decoder", new HttpRequestDecoder());
            channelPipeline.addLast("aggregator", new HttpChunkAggregator(pipeline.getMaxContentLength()));
            channelPipeline.addLast("encoder", new HttpResponseEncoder());
            if (pipeline.getKeepAliveTimerProvider() != null) {
                channelPipeline.addLast("idle", pipeline.getKeepAliveTimerProvider().createIdleStateHandler());
            }
            channelPipeline.addLast("dispatcher", new Dispatcher(transports));
            return channelPipeline;
        }
    }

    /**
     * The pipeline's own listener: responses pass unchanged, signals and errors are left to the transport.
     */
    private static final ResponseListener PASS_THROUGH = new ResponseListener() {
        @Override
        public Object onResponse(Object response) {
            return response;
        }

        @Override
        public Object onSignal(Signal signal) throws Signal {
            throw signal;
        }

        @Override
        public Object onError(Throwable error) throws Throwable {
            throw error;
        }
    };

    private final class Dispatcher extends IdleStateAwareChannelUpstreamHandler {

        private final List<Transport> transports;

        Dispatcher(List<Transport> transports) {
            this.transports = transports;
        }

        @Override
        public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
            channels.add(e.getChannel());
            super.channelOpen(ctx, e);
        }

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
            if (!(e.getMessage() instanceof HttpRequest)) {
                super.messageReceived(ctx, e);
                return;
            }
            HttpRequest request = (HttpRequest) e.getMessage();
            Connection connection = new NettyConnection(e.getChannel());
            Map<String, Object> requestAttributes = requestAttributes(request);
            try {
                for (int i = transports.size() - 1; i >= 0; i--) {
                    Map<String, Object> attributes = new HashMap<>(requestAttributes);
                    RequestWorker worker = transports.get(i).handleRequest(request, connection, PASS_THROUGH, attributes);
                    if (worker != null) {
                        dispatch(worker, e.getChannel());
                        return;
                    }
                }
            } catch (Exception ex) {
                LOGGER.error("Request {} {} failed", request.getMethod(), request.getUri(), ex);
                respondAndClose(e.getChannel(), HttpResponseStatus.INTERNAL_SERVER_ERROR);
                return;
            }
            respondAndClose(e.getChannel(), HttpResponseStatus.NOT_FOUND);
        }

        /**
         * A worker that fails before answering leaves the client a 500 and a closed connection.
         */
        private void dispatch(final RequestWorker worker, final Channel channel) {
            Runnable guarded = () -> {
                try {
                    worker.run();
                } catch (RuntimeException ex) {
                    LOGGER.error("Request failed", ex);
                    if (channel.isOpen()) {
                        respondAndClose(channel, HttpResponseStatus.INTERNAL_SERVER_ERROR);
                    }
                }
            };
            if (!worker.isAsynchronous()) {
                guarded.run();
                return;
            }
            try {
                executor.execute(guarded);
            } catch (RejectedExecutionException ex) {
                LOGGER.warn("Request rejected by the executor: {}", ex.getMessage());
                respondAndClose(channel, HttpResponseStatus.SERVICE_UNAVAILABLE);
            }
        }

        @Override
        public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) {
            if (e.getState() == IdleState.READER_IDLE) {
                fireEvent(new CloudEvent(CloudEvent.Type.IDLE), e.getChannel());
                e.getChannel().close();
            }
        }

        @Override
        public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
            fireEvent(new CloudEvent(CloudEvent.Type.DISCONNECTED), e.getChannel());
            super.channelClosed(ctx, e);
        }

        @Override
        public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
            fireEvent(new CloudEvent(CloudEvent.Type.CONNECTED), e.getChannel());
            super.channelConnected(ctx, e);
        }

        private void fireEvent(CloudEvent event, Channel channel) {
            Connection connection = new NettyConnection(channel);
            for (Transport transport : transports) {
                List<EventJob> jobs = transport.channelEvent(event, connection);
                if (jobs != null) {
                    for (EventJob job : jobs) {
                        executor.execute(job);
                    }
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
            LOGGER.debug("Connection {} failed", e.getChannel(), e.getCause());
            e.getChannel().close();
        }
    }

    private static Map<String, Object> requestAttributes(HttpRequest request) {
        Map<String, Object> attributes = new HashMap<>();
        for (String name : request.headers().names()) {
            attributes.put("Request:" + name, String.join(", ", request.headers().getAll(name)));
        }
        attributes.put(REQUEST_URI_ATTRIBUTE, request.getUri());
        attributes.put(REQUEST_PARAM_ATTRIBUTE, new QueryStringDecoder(request.getUri()).getParameters());
        return attributes;
    }

    private static void respondAndClose(Channel channel, HttpResponseStatus status) {
        HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, status);
        HttpHeaders.setContentLength(response, 0);
        channel.write(response).addListener(ChannelFutureListener.CLOSE);
    }
}

// Small replacement written for this project: takes the requests whose URL and method match one of its mappings and hands them to the mapping's handler.
package com.avast.cloud;

import com.google.common.base.Optional;
import com.google.common.net.InetAddresses;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlPatternMatchingTransport extends RequestResponseTransport {

    private static final Logger LOGGER = LoggerFactory.getLogger(UrlPatternMatchingTransport.class);

    private final List<UrlMapping> mappings;
    private final boolean keepAlive;

    /**
     * With keepAlive false, or when the client asks for it, the connection is closed after each response.
     */
    public UrlPatternMatchingTransport(List<UrlMapping> mappings, TransportContext transportContext, boolean keepAlive) {
        this.mappings = mappings;
        this.keepAlive = keepAlive;
    }

    /**
     * The first mapping (in list order) whose pattern matches the whole URI and whose method matches takes the request;
     * mappings without a handler are skipped. Returns null when none does.
     */
    @Override
    public RequestWorker handleRequest(Object request, Connection connection, ResponseListener responseListener,
            Map<String, Object> attributes) throws Exception {
        if (!(request instanceof HttpRequest)) {
            return null;
        }
        HttpRequest httpRequest = (HttpRequest) request;
        String method = httpRequest.getMethod().getName();
        for (UrlMapping mapping : mappings) {
            if (mapping.getHandler() == null) {
                continue;
            }
            List<String> groups = mapping.match(method, httpRequest.getUri());
            if (groups != null) {
                attributes.put(UrlMapping.MATCHED_GROUPS_ATTRIBUTE, groups);
                return new Worker(mapping, httpRequest, connection, responseListener, attributes);
            }
        }
        return null;
    }

    private static Optional<InetAddress> originatingAddress(HttpRequest request, Connection connection) {
        String forwardedFor = request.headers().get("X-Forwarded-For");
        if (forwardedFor != null) {
            String first = forwardedFor.split(",")[0].trim();
            if (InetAddresses.isInetAddress(first)) {
                return Optional.of(InetAddresses.forString(first));
            }
        }
        InetSocketAddress remote = connection.getRemoteAddress();
        return remote == null ? Optional.<InetAddress>absent() : Optional.fromNullable(remote.getAddress());
    }

    private final class Worker implements RequestWorker {

        private final UrlMapping mapping;
        private final HttpRequest request;
        private final Connection connection;
        private final ResponseListener responseListener;
        private final Map<String, Object> attributes;
        private final RequestResponseSession session;

        Worker(UrlMapping mapping, HttpRequest request, Connection connection, ResponseListener responseListener,
                Map<String, Object> attributes) {
            this.mapping = mapping;
            this.request = request;
            this.connection = connection;
            this.responseListener = responseListener;
            this.attributes = attributes;
            this.session = new RequestResponseSession(connection, keepAlive && HttpHeaders.isKeepAlive(request),
                    originatingAddress(request, connection));
        }

        /**
         * Handlers may block, so the worker runs on the server's executor.
         */
        @Override
        public boolean isAsynchronous() {
            return true;
        }

        @Override
        public Closeable getSession() {
            return session;
        }

        @Override
        public Object getOrderKey() {
            return null;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void run() {
            Object message;
            try {
                QueryStringDecoder decoder = new QueryStringDecoder(request.getUri());
                RequestContext requestContext = new RequestContext(request.getMethod().getName(), decoder.getPath(),
                        decoder.getParameters(), attributes, session);
                byte[] cached = mapping.cachedContent(request.getUri());
                if (cached != null) {
                    write(responseListener.onResponse(createHttpResponse(cached, attributes)));
                    return;
                }
                RequestHandler handler = mapping.getHandler();
                RequestJob<?> job = handler.handleRequest(requestContext, request.getContent());
                if (job.isOneWay()) {
                    write(responseListener.onResponse(createHttpResponse(ChannelBuffers.EMPTY_BUFFER, attributes)));
                    job.call();
                    return;
                }
                HttpResponse response = createHttpResponse(job.call(), attributes);
                if (response.getStatus().getCode() == HttpResponseStatus.OK.getCode()) {
                    ChannelBuffer content = response.getContent();
                    byte[] bytes = new byte[content.readableBytes()];
                    content.getBytes(content.readerIndex(), bytes);
                    mapping.cacheContent(request.getUri(), bytes);
                }
                message = responseListener.onResponse(response);
            } catch (Signal signal) {
                try {
                    message = responseListener.onSignal(signal);
                } catch (Signal rethrown) {
                    message = setHttpResponseStatus(rethrown, attributes);
                }
            } catch (Throwable error) {
                try {
                    message = responseListener.onError(error);
                } catch (Throwable rethrown) {
                    LOGGER.error("Request {} {} failed", request.getMethod(), request.getUri(), rethrown);
                    message = setHttpResponseStatus(new Signal(HttpResponseStatus.INTERNAL_SERVER_ERROR.getCode()), attributes);
                }
            }
            write(message);
        }

        private void write(Object message) {
            if (message == null) {
                return;
            }
            // The filters of the chain (session cookie, headers) put theirs after the response was built.
            if (message instanceof HttpResponse) {
                setResponseHeaders((HttpResponse) message, attributes);
            }
            final boolean close = !session.isKeepAlive() || (message instanceof HttpResponse
                    && "close".equalsIgnoreCase(((HttpResponse) message).headers().get(HttpHeaders.Names.CONNECTION)));
            try {
                connection.getSink().write(message, new Sink.Listener() {
                    @Override
                    public void onSuccess(Connection connection) throws IOException {
                        if (close && connection.isOpen()) {
                            connection.close();
                        }
                    }

                    @Override
                    public void onFailure(Connection connection, Throwable cause) throws IOException {
                        LOGGER.debug("Cannot write the response to {}", request.getUri(), cause);
                        if (connection.isOpen()) {
                            connection.close();
                        }
                    }
                });
            } catch (IOException e) {
                LOGGER.debug("Cannot write the response to {}", request.getUri(), e);
            }
        }
    }
}

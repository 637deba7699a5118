// Small replacement written for this project: base of the transports that answer one HTTP request with one HTTP response.
package com.avast.cloud;

import com.avast.cloud.events.CloudEvent;
import com.avast.cloud.events.EventJob;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;

public abstract class RequestResponseTransport implements Transport {

    /**
     * Attributes whose key starts with this prefix become headers of the response.
     */
    public static final String RESPONSE_HEADER_PREFIX = "Response:";

    /**
     * Request headers are put into the attributes under this prefix plus the header name.
     */
    public static final String REQUEST_HEADER_PREFIX = "Request:";

    /**
     * Builds the response that a signal stands for: its id is the status, its payload the body.
     */
    public static Object setHttpResponseStatus(Signal signal, Map<String, Object> attributes) {
        HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(signal.getId()));
        ChannelBuffer payload = signal.getPayload();
        setContent(response, payload == null ? ChannelBuffers.EMPTY_BUFFER : payload);
        setResponseHeaders(response, attributes);
        return response;
    }

    /**
     * Builds the 200 response for the result of a request job: a buffer, bytes or text is the body, an HTTP response is
     * taken as it is, null gives an empty body.
     */
    protected static HttpResponse createHttpResponse(Object result, Map<String, Object> attributes) {
        if (result instanceof HttpResponse) {
            return (HttpResponse) result;
        }
        HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
        ChannelBuffer content;
        if (result == null) {
            content = ChannelBuffers.EMPTY_BUFFER;
        } else if (result instanceof ChannelBuffer) {
            content = (ChannelBuffer) result;
        } else if (result instanceof byte[]) {
            content = ChannelBuffers.wrappedBuffer((byte[]) result);
        } else {
            content = ChannelBuffers.copiedBuffer(result.toString(), StandardCharsets.UTF_8);
        }
        setContent(response, content);
        setResponseHeaders(response, attributes);
        return response;
    }

    private static void setContent(HttpResponse response, ChannelBuffer content) {
        response.setContent(content);
        HttpHeaders.setContentLength(response, content.readableBytes());
    }

    /**
     * Each "Response:" attribute becomes a header; an iterable value gives one header line per element.
     */
    protected static void setResponseHeaders(HttpResponse response, Map<String, Object> attributes) {
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            if (!entry.getKey().startsWith(RESPONSE_HEADER_PREFIX) || entry.getValue() == null) {
                continue;
            }
            String name = entry.getKey().substring(RESPONSE_HEADER_PREFIX.length());
            if (entry.getValue() instanceof Iterable) {
                response.headers().remove(name);
                for (Object value : (Iterable<?>) entry.getValue()) {
                    response.headers().add(name, value);
                }
            } else {
                response.headers().set(name, entry.getValue());
            }
        }
    }

    @Override
    public List<EventJob> channelEvent(CloudEvent cloudEvent, Connection connection) {
        return Collections.emptyList();
    }
}

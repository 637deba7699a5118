/*
 * Wraps another transport around a single request: the request passes through filterRequest, the
 * wrapped transport handles it, and its response, signal and error callbacks pass through the
 * matching filter hooks before reaching the caller's listener. The returned worker delegates to
 * the wrapped one but runs it through doRun. It turns Signals into a message written directly to
 * the connection's sink, and rethrows every other exception unchecked instead of swallowing it.
 * Subclasses override the protected hooks, all of which pass their input through unchanged by
 * default.
 */
package com.avast.bc.endpoint.filter.headers;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.cloud.Connection;
import com.avast.cloud.RequestResponseSession;
import com.avast.cloud.RequestResponseTransport;
import com.avast.cloud.RequestWorker;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.Signal;
import com.avast.cloud.Sink;
import com.avast.cloud.Transport;
import com.avast.cloud.events.CloudEvent;
import com.avast.cloud.events.EventJob;
import com.avast.web.filter.WebTransportFilter;
import com.google.common.collect.Maps;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoNotEatExceptionWebTransportFilter implements Transport {
    private final Transport transport;

    protected DoNotEatExceptionWebTransportFilter(Transport transport) {
        this.transport = transport;
    }

    /**
     * Logs under the WebTransportFilter class name rather than this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(WebTransportFilter.class);

    public RequestWorker handleRequest(Object request, final Connection connection, final ResponseListener responseListener, final Map<String, Object> attributes) throws Exception {
        // Per-request scratch map passed to every hook, so filters can carry state from the
        // request phase to the response, signal and error phases.
        final Map<String, Object> requestLocalProps = Maps.newHashMap();
        try {
            request = filterRequest(request, connection, attributes, requestLocalProps);
        }
        catch (Signal sig) {
            Object message = createRedirectMessage(attributes, sig, responseListener);
            return createRedirectWorker(connection, message);
        }

        // The wrapped transport gets a listener decorator, so filterResponse, filterSignal and
        // filterError see each outcome before the caller's listener.
        final RequestWorker resultWorker = transport.handleRequest(request, connection,
                new ResponseListener() {
                    public Object onResponse(Object response) throws Exception {
                        Object newResponse = filterResponse(response, connection, requestLocalProps, attributes);
                        // With no caller listener, the filtered response itself is returned.
                        if (responseListener != null)
                            return responseListener.onResponse(newResponse);
                        else
                            return newResponse;
                    }

                    public Object onSignal(Signal signal) throws Signal {
                        try {
                            return filterSignal(signal, connection, requestLocalProps, attributes);
                        } catch (Signal s) {
                            // A signal that filterSignal rethrows (the default) goes to the
                            // caller's listener, or propagates when there is none.
                            if (responseListener == null)
                                throw s;
                            return responseListener.onSignal(s);
                        }
                    }

                    public Object onError(Throwable error) throws Throwable {
                        try {
                            return filterError(error, connection, requestLocalProps, attributes);
                        } catch (Exception e) {
                            // When filterError throws (the default rethrows), the caller's
                            // listener receives the original error, not the exception filterError
                            // threw.
                            return responseListener.onError(error);
                        }
                    }
                }, attributes);

        // A null worker from the wrapped transport is passed back as null, with no wrapper.
        if (resultWorker == null) return null;

        return new RequestWorker() {
            public Closeable getSession() {
                return resultWorker.getSession();
            }

            public boolean isAsynchronous() {
                // Delegates through the getIsAsynchronous hook so subclasses can override the
                // worker's asynchrony.
                return getIsAsynchronous(resultWorker, requestLocalProps, attributes);
            }

            public void run() {
                try {
                    doRun(resultWorker, requestLocalProps, attributes, connection, responseListener);
                }
                catch (Signal sig) {
                    Object message = createRedirectMessage(attributes, sig, responseListener);
                    doWriteToSink(connection, message, resultWorker);
                }
                catch (Exception ex) {
                    // Checked exceptions are wrapped in RuntimeException because run cannot
                    // declare them; unchecked ones, including ApplicationException, propagate
                    // unchanged.
                    if (ex instanceof ApplicationException) {
                        throw (ApplicationException) ex;
                    } else if (ex instanceof RuntimeException) {
                        throw (RuntimeException) ex;
                    } else {
                        throw new RuntimeException(ex);
                    }
                }
            }

            public Object getOrderKey() {
                return resultWorker.getOrderKey();
            }
        };
    }

    /**
     * First lets the caller's listener build a message from the signal; if it throws a Signal
     * back, the HTTP response status is set from the original signal via RequestResponseTransport
     * instead.
     */
    protected Object createRedirectMessage(Map<String, Object> attributes, Signal signal, ResponseListener responseListener) {
        Object message;
        try {
            message = responseListener.onSignal(signal);
        }
        catch (Signal signal2) {
            message = RequestResponseTransport.setHttpResponseStatus(signal, attributes);
        }
        return message;
    }

    /**
     * Synchronous worker with no session or order key; run writes the prepared message and, having
     * no session, closes the connection afterwards.
     */
    protected RequestWorker createRedirectWorker(final Connection connection, final Object message) {
        return new RequestWorker() {
            public void run() {
                doWriteToSink(connection, message, null);
            }

            public boolean isAsynchronous() {
                return false;
            }

            public Closeable getSession() {
                return null;
            }

            public Object getOrderKey() {
                return null;
            }
        };
    }

    protected void doWriteToSink(final Connection connection, Object message, RequestWorker resultWorker) {
        final boolean keepAlive;

        // Keep-alive comes only from a RequestResponseSession on the worker; a null worker, null
        // session or other session type means the connection is closed after writing.
        if (resultWorker != null
                && resultWorker.getSession() != null
                && resultWorker.getSession() instanceof RequestResponseSession) {

            RequestResponseSession session = (RequestResponseSession) resultWorker.getSession();
            keepAlive = session.isKeepAlive();
        } else {
            keepAlive = false;
        }

        try {
            Sink sink = connection.getSink();
            sink.write(message, new Sink.Listener() {
                public void onSuccess(Connection connection) throws IOException {
                    logger.debug("Success");
                    finish(connection);
                }

                public void onFailure(Connection connection, Throwable cause) throws IOException {
                    logger.debug("Failure");
                    finish(connection);
                }

                private void finish(Connection connection) throws IOException {
                    // On success or failure alike, an open connection is closed unless keep-alive
                    // applies.
                    if (connection.isOpen() && !keepAlive) {
                        connection.close();
                    }
                }
            });
        }
        catch (Exception ex) {
            logger.error("Cannot write response message: " + ex.getMessage());
            logger.error("ST: ", ex);
        }
    }

    protected Object filterRequest(Object request, Connection connection, Map<String, Object> attributes, Map<String, Object> requestLocalProps) throws Exception {
        return request;
    }

    protected Object filterResponse(Object response, Connection connection, Map<String, Object> requestLocalProps, Map<String, Object> attributes) throws Exception {
        return response;
    }

    protected Object filterSignal(Signal signal, Connection connection, Map<String, Object> requestLocalProps, Map<String, Object> attributes) throws Signal {
        // Default rethrows, which the listener decorator routes to the caller's onSignal.
        throw signal;
    }

    protected Object filterError(Throwable error, Connection connection, Map<String, Object> requestLocalProps, Map<String, Object> attributes) throws Throwable {
        // Default rethrows, which the listener decorator answers by forwarding the original error.
        throw error;
    }

    protected boolean getIsAsynchronous(RequestWorker worker, Map<String, Object> requestLocalProps, Map<String, Object> attributes) {
        return worker.isAsynchronous();
    }

    protected void doRun(RequestWorker worker, Map<String, Object> requestLocalProps, Map<String, Object> attributes, Connection connection, ResponseListener responseListener) throws Exception {
        worker.run();
    }

    /**
     * Channel events bypass all filter hooks.
     */
    public List<EventJob> channelEvent(CloudEvent cloudEvent, Connection connection) {
        return transport.channelEvent(cloudEvent, connection);
    }
}

/*
 * Each request passes through the configured AbstractIdentityBehaviour before reaching the wrapped
 * transport. In doRun the behaviour's onRequest gets a request view and a response that can
 * complete the reply itself. If it does, the request stops there. Otherwise the wrapped transport
 * runs. When processing ends, by an exception thrown from doRun, a response, a signal, or an
 * error, the behaviour's onResponse is called before the result or exception moves on. So
 * onRequest and onResponse bracket every request that gets past setup. The response views built on
 * the ending paths carry no listener.
 */
package com.avast.bc.web.auth.authc.management.reactor;

import com.avast.bc.common.web.reactor.ReactorRequest;
import com.avast.bc.common.web.reactor.ReactorResponse;
import com.avast.bc.endpoint.filter.headers.DoNotEatExceptionWebTransportFilter;
import com.avast.bc.web.auth.authc.management.AbstractIdentityBehaviour;
import com.avast.cloud.Connection;
import com.avast.cloud.RequestWorker;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.Signal;
import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.TransportFilterFactory;
import com.avast.syringe.config.ConfigProperty;

import java.util.Map;

/**
 * Checks for user authentication (and users specific actions to the underlying authentication framework
 */
public class UserValidationFilterFactory extends TransportFilterFactory {

    /**
     * Set from configuration; shared by all filters this factory creates and called for every
     * request.
     */
    @ConfigProperty
    private AbstractIdentityBehaviour identityBehaviour;

    @Override
    protected Transport createTransportFilter(TransportContext ctx, Transport wrappedTransport) throws Exception {
        return new DoNotEatExceptionWebTransportFilter(wrappedTransport) {

            @Override
            protected void doRun(RequestWorker worker, Map<String, Object> requestLocalProps, Map<String, Object> attributes, Connection connection,
                                 ResponseListener responseListener) throws Exception {

                final ReactorRequest request = new ReactorRequest(attributes);
                // Built with the response listener so that onRequest can write and complete the
                // reply itself.
                final ReactorResponse response = new ReactorResponse(connection, requestLocalProps, attributes, responseListener);

                // create subject, doing all needed stuff
                try {
                    // behavior can terminates the processing
                    identityBehaviour.onRequest(request, response);

                    // A completed response means the behaviour has answered the request, for
                    // example by rejecting it; the wrapped transport is skipped and onResponse is
                    // not called from this method.
                    if (response.isResponseCompleted()) {
                        return;
                    }
                    super.doRun(worker, requestLocalProps, attributes, connection, responseListener);
                } catch (Exception e) {
                    // Do some housekeeping in case of exception and throw again (because our filter does not eat exceptions)
                    identityBehaviour.onResponse(request, response);
                    // Rethrown so the exception still reaches outer filters after onResponse has
                    // run.
                    throw e;
                }
            }

            @Override
            protected Object filterResponse(final Object response, final Connection connection, final Map<String, Object> requestLocalProps,
                                            final Map<String, Object> attributes) throws Exception {

                // New views built from the same attributes and connection as in doRun; this
                // response has no listener.
                final ReactorRequest reactorRequest = new ReactorRequest(attributes);
                final ReactorResponse reactorResponse = new ReactorResponse(connection, requestLocalProps, attributes);

                identityBehaviour.onResponse(reactorRequest, reactorResponse);

                return super.filterResponse(response, connection, requestLocalProps, attributes);
            }

            @Override
            protected Object filterSignal(final Signal signal, final Connection connection, final Map<String, Object> requestLocalProps,
                                          final Map<String, Object> attributes) throws Signal {

                final ReactorRequest reactorRequest = new ReactorRequest(attributes);
                final ReactorResponse reactorResponse = new ReactorResponse(connection, requestLocalProps, attributes);

                // Called before the signal is handed on, the same as in the response and error
                // paths.
                identityBehaviour.onResponse(reactorRequest, reactorResponse);

                return super.filterSignal(signal, connection, requestLocalProps, attributes);
            }

            @Override
            protected Object filterError(final Throwable error, final Connection connection, final Map<String, Object> requestLocalProps,
                                         final Map<String, Object> attributes) throws Throwable {

                final ReactorRequest reactorRequest = new ReactorRequest(attributes);
                final ReactorResponse reactorResponse = new ReactorResponse(connection, requestLocalProps, attributes);

                // Runs for every error, before the superclass sees it.
                identityBehaviour.onResponse(reactorRequest, reactorResponse);

                return super.filterError(error, connection, requestLocalProps, attributes);
            }
        };
    }
}

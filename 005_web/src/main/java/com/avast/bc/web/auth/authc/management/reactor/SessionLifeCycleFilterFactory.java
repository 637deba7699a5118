/*
 * Each wrapped transport gets a filter that sets up the current session from the request
 * attributes before the wrapped transport runs. The session is restored when the request ends.
 * There are four ways it can end: an exception thrown out of doRun, a response, a signal, or an
 * error. Each calls onResponse before the request or result moves on. onResponse builds new
 * ReactorRequest and ReactorResponse views over the same attributes and connection, with no
 * response listener. It hands them to CurrentSessionLifeCycle.restoreSession. So setupSession and
 * restoreSession always work on the same attribute map of the request.
 */
package com.avast.bc.web.auth.authc.management.reactor;

import com.avast.bc.common.web.authentication.CurrentSessionLifeCycle;
import com.avast.bc.common.web.reactor.ReactorRequest;
import com.avast.bc.common.web.reactor.ReactorResponse;
import com.avast.bc.endpoint.filter.headers.DoNotEatExceptionWebTransportFilter;
import com.avast.cloud.Connection;
import com.avast.cloud.RequestWorker;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.Signal;
import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.TransportFilterFactory;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.util.Map;

/**
 * Small filter that 'restores' old session before doing magic and restores latest state after the request/response finished
 */
@ConfigBean
public class SessionLifeCycleFilterFactory extends TransportFilterFactory {

    /**
     * Set from configuration; its setupSession is called once per request and its restoreSession
     * on each ending path.
     */
    @ConfigProperty
    private CurrentSessionLifeCycle currentSessionLifeCycle;


    @Override
    protected Transport createTransportFilter(final TransportContext transportContext, Transport wrappedTransport) throws Exception {

        return new DoNotEatExceptionWebTransportFilter(wrappedTransport) {

            @Override
            protected void doRun(RequestWorker worker, Map<String, Object> requestLocalProps, Map<String, Object> attributes, Connection connection,
                                 ResponseListener responseListener) throws Exception {

                // setupSession sits inside the try, so if setting up the session fails,
                // restoreSession still runs before the exception goes on.
                try {
                    final ReactorRequest reactorRequest = new ReactorRequest(attributes);
                    currentSessionLifeCycle.setupSession(reactorRequest);

                    super.doRun(worker, requestLocalProps, attributes, connection, responseListener);
                } catch (Exception e) {
                    onResponse(connection, requestLocalProps, attributes);
                    // Rethrown after restoring, so outer filters still see the original exception.
                    throw e;
                }
            }

            @Override
            protected Object filterResponse(final Object response, final Connection connection, final Map<String, Object> requestLocalProps,
                                            final Map<String, Object> attributes) throws Exception {

                // The session is restored before the response goes to the superclass, so the saved
                // state is written while this filter still holds the connection.
                onResponse(connection, requestLocalProps, attributes);

                return super.filterResponse(response, connection, requestLocalProps, attributes);
            }

            @Override
            protected Object filterSignal(final Signal signal, final Connection connection, final Map<String, Object> requestLocalProps,
                                          final Map<String, Object> attributes) throws Signal {

                onResponse(connection, requestLocalProps, attributes);

                return super.filterSignal(signal, connection, requestLocalProps, attributes);
            }

            @Override
            protected Object filterError(final Throwable error, final Connection connection, final Map<String, Object> requestLocalProps,
                                         final Map<String, Object> attributes)throws Throwable {

                onResponse(connection, requestLocalProps, attributes);

                return super.filterError(error, connection, requestLocalProps, attributes);
            }
        };
    }

    /**
     * Builds new views on each call, so the four ending paths share no wrapper objects; the
     * response here has no listener, unlike the ones created in doRun.
     */
    private void onResponse(final Connection connection, final Map<String, Object> requestLocalProps, final Map<String, Object> attributes) {

        final ReactorRequest reactorRequest = new ReactorRequest(attributes);
        final ReactorResponse reactorResponse = new ReactorResponse(connection, requestLocalProps, attributes);

        currentSessionLifeCycle.restoreSession(reactorRequest, reactorResponse);
    }
}

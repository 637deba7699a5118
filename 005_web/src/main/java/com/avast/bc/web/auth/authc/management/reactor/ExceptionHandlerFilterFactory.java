/*
 * Exceptions from the wrapped transport are sent to the configured ExceptionHandler on two paths:
 * those thrown straight out of doRun, and those delivered later through filterError. Each path
 * wraps the connection and both property maps in a ReactorResponse, so the handler can answer the
 * request. Only the doRun path includes the response listener. In doRun the exception stops at the
 * handler. In filterError the error still goes on to the superclass after the handler has run.
 */
package com.avast.bc.web.auth.authc.management.reactor;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.bc.common.web.reactor.ReactorResponse;
import com.avast.bc.endpoint.filter.headers.DoNotEatExceptionWebTransportFilter;
import com.avast.bc.web.ExceptionHandler;
import com.avast.cloud.Connection;
import com.avast.cloud.RequestWorker;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.TransportFilterFactory;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.util.Map;

@ConfigBean
public class ExceptionHandlerFilterFactory extends TransportFilterFactory {

    /**
     * Set from configuration and used by both paths of every filter this factory creates.
     */
    @ConfigProperty
    private ExceptionHandler exceptionHandler;

    @Override
    protected Transport createTransportFilter(final TransportContext transportContext, Transport wrappedTransport) throws Exception {
        return new DoNotEatExceptionWebTransportFilter(wrappedTransport) {

            @Override
            protected void doRun(RequestWorker worker, Map<String, Object> requestLocalProps, Map<String, Object> attributes,
                                 Connection connection, ResponseListener responseListener) throws Exception {
                try {
                    // A caught exception is not rethrown, so filters further out never see it;
                    // whatever the handler does with the response is the result of the request.
                    super.doRun(worker, requestLocalProps, attributes, connection, responseListener);
                } catch(Exception e) {
                    final ReactorResponse response = new ReactorResponse(connection, requestLocalProps, attributes, responseListener);
                    exceptionHandler.handleException(e, response);
                }
            }

            @Override
            protected Object filterError(final Throwable error, final Connection connection, final Map<String, Object> requestLocalProps, final Map<String, Object> attributes)
                    throws Throwable {
                // Only Exception subtypes reach the handler, which keeps the cast below valid; an
                // Error or other Throwable goes straight to the superclass.
                if (error instanceof ApplicationException || error instanceof Exception) {
                    final ReactorResponse response = new ReactorResponse(connection, requestLocalProps, attributes);
                    exceptionHandler.handleException((Exception) error, response);
                }

                return super.filterError(error, connection, requestLocalProps, attributes);
            }
        };
    }
}

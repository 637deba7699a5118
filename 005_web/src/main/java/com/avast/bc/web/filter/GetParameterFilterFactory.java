/*
 * Builds a transport filter that passes requests carrying parameters through the parameters
 * filter. If that filter completes the response, the request stops there. Otherwise, and for
 * requests without parameters, it continues down the wrapped transport.
 */
package com.avast.bc.web.filter;

import com.avast.bc.common.web.reactor.ReactorRequest;
import com.avast.bc.common.web.reactor.ReactorResponse;
import com.avast.bc.endpoint.filter.headers.DoNotEatExceptionWebTransportFilter;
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
public class GetParameterFilterFactory extends TransportFilterFactory {

    /**
     * Injected from configuration, and it must be set before any request carries parameters.
     */
    @ConfigProperty
    private ParametersFilter parametersFilter;

    protected Transport createTransportFilter(TransportContext transportContext,
                                              final Transport wrappedTransport) throws Exception {
        return new DoNotEatExceptionWebTransportFilter(wrappedTransport) {
            @Override
            protected void doRun(RequestWorker worker, Map<String, Object> requestLocalProps, Map<String, Object> attributes,
                                 Connection connection, ResponseListener responseListener) throws Exception {
                final ReactorRequest request = new ReactorRequest(attributes);
                final ReactorResponse response = new ReactorResponse(connection, requestLocalProps, attributes, responseListener);

                // Requests with no parameters never reach the parameters filter, so they cannot be
                // redirected by it.
                if (!request.getParameters().isEmpty()) {
                    parametersFilter.filter(request, response);
                    // A completed response means the filter already sent a redirect, so running
                    // the rest of the chain would try to answer twice.
                    if (response.isResponseCompleted()) {
                        return;
                    }
                }
                super.doRun(worker, requestLocalProps, attributes, connection, responseListener);
            }
        };
    }
}

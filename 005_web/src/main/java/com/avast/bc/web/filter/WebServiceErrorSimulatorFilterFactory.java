/*
 * Builds a transport filter that asks the error simulator whether to fake an error for the
 * request. It passes the query string and page location from the headers, plus on-demand access to
 * the UTF-8 body. If a simulated response is returned, it is sent as JSON with status 200 through
 * a thrown Signal, and the request goes no further. Otherwise the request is filtered by the
 * parent filter as usual.
 */
package com.avast.bc.web.filter;

import com.avast.bc.common.web.reactor.ReactorRequestUtil;
import com.avast.bc.endpoint.filter.headers.DoNotEatExceptionWebTransportFilter;
import com.avast.bc.web.filter.error.WebServiceErrorSimulator;
import com.avast.cloud.Connection;
import com.avast.cloud.Signal;
import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.TransportFilterFactory;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.util.Map;
import java.util.Optional;

@ConfigBean
public class WebServiceErrorSimulatorFilterFactory extends TransportFilterFactory {
    @ConfigProperty
    private WebServiceErrorSimulator errorSimulator;

    protected Transport createTransportFilter(TransportContext transportContext, final Transport wrappedTransport)
            throws Exception {
        return new DoNotEatExceptionWebTransportFilter(wrappedTransport) {
            @Override
            protected Object filterRequest(Object request, Connection connection, Map<String, Object> attributes, Map<String, Object> requestLocalProps)
                    throws Exception {

                Optional<String> maybeQueryString = ReactorRequestUtil.getQueryStringFromHeader(request);
                Optional<String> maybePageLocation = ReactorRequestUtil.getPageLocationFromHeader(request);

                Optional<String> maybeErrorResponse =
                        errorSimulator.simulateError(maybeQueryString, maybePageLocation, () -> ReactorRequestUtil.getUtf8Content(request));

                if (maybeErrorResponse.isPresent()) {
                    // The content type is placed in the attributes before throwing, so that it
                    // applies to the simulated body.
                    attributes.put("Response:Content-Type", "application/json");
                    throw new Signal(200, maybeErrorResponse.get());// send error response and exit
                }

                // Without a simulated error, the request continues through the normal filtering
                // path.
                return super.filterRequest(request, connection, attributes, requestLocalProps);
            }
        };
    }
}

/*
 * Wraps a downstream transport so that, each time a request worker runs, every configured header
 * is first written into the request attributes under a "Response:"-prefixed key. The worker then
 * runs as usual through the base filter. Subclasses can fill the header list during
 * initialisation.
 */
package com.avast.bc.endpoint.filter.headers;

import com.avast.cloud.Connection;
import com.avast.cloud.RequestWorker;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.TransportFilterFactory;
import com.avast.syringe.config.ConfigProperty;

import java.util.List;
import java.util.Map;

/**
 * Transport filter adding custom HTTP headers to the response
 */
public class CustomHttpHeadersFilter extends TransportFilterFactory {

    /**
     * Marks an attribute key as a response header, e.g. header key "Connection" is stored as
     * "Response:Connection".
     */
    private static final String HTTP_RESPONSE_HEADER_PREFIX = "Response:";

    /**
     * Injected header list; it is iterated on every run, so it must be non-null once requests
     * arrive.
     */
    @ConfigProperty
    List<HttpHeader> httpHeaders;

    @Override
    protected Transport createTransportFilter(TransportContext transportContext, Transport transport) throws Exception {

        return new DoNotEatExceptionWebTransportFilter(transport) {

            @Override
            protected void doRun(RequestWorker worker, Map<String, Object> requestLocalProps, Map<String, Object> attributes, Connection connection, ResponseListener responseListener) throws Exception {
                // The headers go in before the wrapped worker runs, so they are already in the
                // shared attributes map when it builds the response.
                addHttpHeaders(attributes);
                super.doRun(worker, requestLocalProps, attributes, connection, responseListener);
            }
        };
    }

    /**
     * Uses put, so an existing attribute with the same prefixed key is overwritten, and a later
     * entry for the same header key wins.
     */
    private void addHttpHeaders(Map<String, Object> attributes) {
        for (HttpHeader httpHeader : httpHeaders) {
            attributes.put(HTTP_RESPONSE_HEADER_PREFIX + httpHeader.getKey(), httpHeader.getValue());
        }
    }


}

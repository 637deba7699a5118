/*
 * Adds Netty-specific defaults to the endpoint mapper contract, keyed on RequestContext: errors
 * are rethrown unchanged, and response headers are stored as request-context attributes under a
 * "Response:" prefix.
 */
package com.avast.bc.endpoint.mapping.impl.netty;

import com.avast.bc.endpoint.mapping.EndpointDataMapper;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.cloud.RequestContext;
import com.google.protobuf.ByteString;

import java.util.Optional;

public interface NettyEndpointDataMapper<DOMAIN_REQUEST, DOMAIN_RESPONSE> extends EndpointDataMapper<RequestContext, DOMAIN_REQUEST, DOMAIN_RESPONSE> {

    default ByteString mapError(
            RequestContext requestContext,
            Optional<EnvironmentalData<DOMAIN_REQUEST>> maybeEnvironmentalData,
            Exception cause) throws Exception {
        // Rethrowing lets the original exception propagate without producing a body;
        // implementations override this to map errors into a body.
        throw cause;
    }

    default void putResponseHeader(RequestContext requestContext, String headerName, String headerValue) {
        // Example: header Content-Type becomes attribute key "Response:Content-Type".
        requestContext.getAttributes().put("Response:" + headerName, headerValue);
    }
}

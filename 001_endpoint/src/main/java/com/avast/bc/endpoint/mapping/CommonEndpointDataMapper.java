package com.avast.bc.endpoint.mapping;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.web.reactor.ReactorRequest;
import com.avast.bc.common.web.reactor.ReactorResponse;
import com.avast.bc.endpoint.mapping.impl.netty.NettyEndpointDataMapper;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.cloud.RequestContext;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Common mapper class that provides {@code Reactor*} instances as parameters to subclass methods.
 * Direct implementations of {@link NettyEndpointDataMapper#mapRequest}, {@link NettyEndpointDataMapper#mapResponse} and
 * {@link NettyEndpointDataMapper#mapError} are delegated with all necessary parameters to:
 * {@link #mapRequest}, {@link #mapResponse(Request, Response)} and {@link #mapError(Request, Response, Exception)}
 * respectively.
 *
 * @param <DOMAIN_REQUEST>  request domain model
 * @param <DOMAIN_RESPONSE> response domain model
 */
public abstract class CommonEndpointDataMapper<DOMAIN_REQUEST, DOMAIN_RESPONSE> implements NettyEndpointDataMapper<DOMAIN_REQUEST, DOMAIN_RESPONSE> {

    /**
     * Wraps the context's attributes and the raw body in Reactor request and response objects,
     * then delegates to the abstract variant.
     */
    @Override
    public EnvironmentalData<DOMAIN_REQUEST> mapRequest(RequestContext requestContext, ByteString requestExternalModel) throws Exception {
        final ReactorRequest request = new ReactorRequest(
                requestContext.getAttributes(),
                requestExternalModel
        );

        final ReactorResponse response = new ReactorResponse(
                requestContext.getAttributes()
        );

        return mapRequest(request, response);
    }

    @Override
    public ByteString mapResponse(RequestContext requestContext, EnvironmentalData<DOMAIN_RESPONSE> environmentalData) throws Exception {
        // The request view here is built only from the attributes, without the external request
        // model.
        final ReactorRequest request = new ReactorRequest(requestContext.getAttributes());

        final ReactorResponse response = new ReactorResponse(requestContext.getAttributes());

        return mapResponse(request, response);
    }

    @Override
    public ByteString mapError(RequestContext requestContext, Optional<EnvironmentalData<DOMAIN_REQUEST>> maybeEnvironmentalData, Exception cause) throws Exception {
        final ReactorRequest request = new ReactorRequest(requestContext.getAttributes());

        final ReactorResponse response = new ReactorResponse(requestContext.getAttributes());

        return mapError(request, response, cause);
    }

    /**
     * Implementation of {@link #mapRequest}, but supplied with {@link Request} and {@link Response} parameters.
     *
     * @param request  external {@link Request} model
     * @param response {@link Response} of the current request
     * @return {@link EnvironmentalData} domain model
     */
    protected abstract EnvironmentalData<DOMAIN_REQUEST> mapRequest(Request request, Response response) throws Exception;

    /**
     * Implementation of {@link #mapResponse}, but supplied with {@link Request} and {@link Response} parameters.
     *
     * @param request  {@link Request} of the current request
     * @param response {@link Response} to map the domain model into
     * @return external model of response
     */
    protected abstract ByteString mapResponse(Request request, Response response) throws Exception;

    /**
     * Mapper of exceptional response. Rethrows the cause by default; override to provide specific exception mapping.
     *
     * @param request  {@link Request} of the current request
     * @param response {@link Response} to map the data into
     * @param cause    generic cause of the exception to map
     * @return external model of exceptional response
     */
    protected ByteString mapError(Request request, Response response, Exception cause) throws Exception {
        // By default the original cause is rethrown, so the failure reaches the caller unless a
        // subclass maps it into an error response.
        throw cause;
    }
}

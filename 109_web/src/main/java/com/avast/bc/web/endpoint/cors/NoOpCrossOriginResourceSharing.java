/*
 * An implementation that performs no CORS check and writes no response headers for either request
 * type. It only logs the request's origin at debug level, so every cross-origin request passes
 * unchanged.
 */
package com.avast.bc.web.endpoint.cors;

import com.avast.business.http.Request;
import com.avast.bc.common.web.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoOpCrossOriginResourceSharing implements CrossOriginResourceSharing {

    private static final Logger LOGGER = LoggerFactory.getLogger(NoOpCrossOriginResourceSharing.class);

    @Override
    public void validateRequestAndEnableCORS(Request request, Response response) throws Exception {
        LOGGER.debug("Accesses with origin {}", request.getOrigin());
    }

    @Override
    public void validateRequestAndEnableCORS(com.avast.bc.common.web.Request request, Response response) throws Exception {
        LOGGER.debug("Accesses with origin {}", request.getOrigin());
    }
}

/*
 * Contract for checking a decoded envelope, signalling rejection with RequestValidationException.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.cloud.RequestContext;

public interface RequestValidator {
    void validateRequestEnvelope(RequestContext requestContext, RequestData requestData) throws RequestValidationException;
}

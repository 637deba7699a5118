package com.avast.bc.web.jsonrpc;

import com.avast.business.http.Request;

/**
 * Interface represents validator of requests on request envelope level.
 *
 */
public interface RequestValidator {

    /**
     * Rejection is signalled only by throwing. Returning normally accepts the request.
     */
    void validateRequestEnvelope(Request request, RequestDataCore requestData) throws RequestValidationException;

}

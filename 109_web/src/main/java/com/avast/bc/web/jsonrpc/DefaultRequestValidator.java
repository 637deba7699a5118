/*
 * Rejects a decoded JSON-RPC envelope that lacks a service name or an operation name, before any
 * service lookup happens.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.business.http.Request;

import javax.inject.Named;

import org.apache.commons.lang.StringUtils;

@Named("default")
public class DefaultRequestValidator implements RequestValidator {

    @Override
    public void validateRequestEnvelope(Request request, RequestDataCore requestData) throws RequestValidationException {
        validateRequestCore(requestData);
    }

    /**
     * The service name is checked first, so an envelope missing both names reports the service;
     * StringUtils.isEmpty treats null and empty alike, while a name of only spaces passes.
     */
    protected void validateRequestCore(RequestDataCore requestDataCore) throws RequestValidationException {
        if (StringUtils.isEmpty(requestDataCore.getServiceName())) {
            throw new RequestValidationException("Unable to process request with empty service name!");
        }

        if (StringUtils.isEmpty(requestDataCore.getOperationName())) {
            throw new RequestValidationException("Unable to process request with empty operation name!");
        }
    }

}

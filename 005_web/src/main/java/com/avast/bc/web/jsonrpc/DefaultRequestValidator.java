/*
 * Checks a decoded request envelope before dispatch and rejects it with RequestValidationException
 * when the service or operation name is missing. It is registered under the name "default", and it
 * ignores the request context.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.cloud.RequestContext;

import javax.inject.Named;

import org.apache.commons.lang.StringUtils;

@Named("default")
public class DefaultRequestValidator implements RequestValidator {

    @Override
    public void validateRequestEnvelope(RequestContext requestContext, RequestData requestData) throws RequestValidationException {
        validateRequestCore(requestData);
    }

    /**
     * StringUtils.isEmpty treats null and "" alike. The service name is tested first, so a request
     * lacking both names reports only the service name.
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

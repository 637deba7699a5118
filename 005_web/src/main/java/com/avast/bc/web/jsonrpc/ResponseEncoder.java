/*
 * Contract for serializing a response to bytes. The processing context is passed as null for
 * responses built before a context exists.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.cloud.RequestContext;

import java.io.IOException;

public interface ResponseEncoder {
    byte[] encodeReponse(RequestContext requestContext, ResponseData responseData, ServiceProcessingContext serviceProcessingContext) throws IOException;

}

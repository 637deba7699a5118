/*
 * Turns ResponseData into response body bytes; ServiceInvoker passes a null processing context for
 * failures found before a service lookup.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.bc.common.web.Response;

import java.io.IOException;

/**
 * Encoder of JSON-RPC response.
 * <p/>
 *
 */
public interface ResponseEncoder {

    byte[] encodeReponse(Response response, ResponseData responseData, ServiceProcessingContext serviceProcessingContext) throws IOException;

}

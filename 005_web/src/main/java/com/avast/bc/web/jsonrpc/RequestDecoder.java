/*
 * Decodes raw request bytes into a RequestData envelope, then decodes its payload into the
 * argument array for a resolved operation.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.cloud.RequestContext;

import java.io.IOException;

public interface RequestDecoder {

    RequestData decodeEnvelope(RequestContext requestContext, byte[] rawInvocation) throws IOException;

    Object[] decodePayload(Object payload, ServiceOperationDescriptor operationDescriptor) throws IOException;

}

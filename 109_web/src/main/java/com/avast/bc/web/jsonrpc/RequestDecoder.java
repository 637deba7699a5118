/*
 * Two-step decoding: decodeEnvelope reads the raw bytes into request data, then decodePayload
 * turns its payload into operation arguments.
 */
package com.avast.bc.web.jsonrpc;

import java.io.IOException;

/**
 * API of JSON-RPC request decoder.
 *
 */
public interface RequestDecoder {

    RequestDataCore decodeEnvelope(byte[] rawEnvelope) throws IOException;

    Object[] decodePayload(Object payload, ServiceOperationDescriptor operationDescriptor) throws IOException;

}

/*
 * Singleton marker for a response with no body. It exposes an empty payload and a plain-text
 * content type, and the private constructor keeps the getInstance instance the only one.
 */
package com.avast.bc.endpoint.mapping.model.http;

import com.google.protobuf.ByteString;

public class EmptyResponse {

    private static final String EMPTY_PAYLOAD_CONTENT_TYPE = "text/plain";

    private static final ByteString EMPTY_PAYLOAD = ByteString.EMPTY;

    private static final EmptyResponse EMPTY = new EmptyResponse();

    private EmptyResponse() {

    }

    public static final EmptyResponse getInstance() {
        return EMPTY;
    }


    public ByteString payload() {
        return EMPTY_PAYLOAD;
    }

    public String contentType() {
        return EMPTY_PAYLOAD_CONTENT_TYPE;
    }

}

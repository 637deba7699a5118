/*
 * POST request builder that also sets the request body, from protobuf bytes or a string.
 */
package com.avast.bc.http.api;

import com.google.protobuf.ByteString;

public interface BcHttpPostRequestBuilder<T extends BcHttpPostRequestBuilder> extends BcHttpRequestBuilder<T> {
    T withPayload(ByteString payload);

    T withPayload(String payload);
}

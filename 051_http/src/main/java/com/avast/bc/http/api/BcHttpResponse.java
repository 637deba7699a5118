/*
 * Response contract giving the status code, payload bytes, headers as a string map and status
 * checks; the constants name common HTTP success codes.
 */
package com.avast.bc.http.api;

import com.google.protobuf.ByteString;

import java.util.Map;

public interface BcHttpResponse {
    int HTTP_STATUS_OK = 200;
    int HTTP_STATUS_CREATED = 201;
    int HTTP_STATUS_NO_CONTENT = 204;

    int getStatusCode();

    ByteString getPayload();

    boolean isStatusOK();

    boolean isStatusNoContent();

    Map<String, String> getHeaders();
}

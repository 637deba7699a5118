package com.avast.bc.http.api;

import java.io.IOException;

/**
 * Client for building and executing HTTP requests. Headers and content types are the constants
 * below, used as plain strings.
 */
public interface BcHttpClient {
    String CONTENT_TYPE_HEADER = "Content-Type";
    String CONTENT_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream";
    String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    String ACCEPT_HEADER = "Accept";
    String CONTENT_TYPE_X_PROTOBUF = "application/x-protobuf";

    /**
     * Returns the raw response without mapping; callers check the status themselves.
     */
    BcHttpResponse execute(BcHttpRequest bcHttpRequest) throws IOException;

    /**
     * Invoke convenient execute method to read payload from http response directly together with mapping.
     *
     * @param bcHttpRequest
     *     to execute
     * @param clazz
     *     target mapped class
     * @return instance of {@code clazz}
     */
    <T> T execute(BcHttpRequest bcHttpRequest, Class<T> clazz) throws InvalidResponseException, IOException;

    /**
     * Releases the client's resources; the client is not meant for use afterwards.
     */
    void shutdown() throws IOException;

    BcHttpPostRequestBuilder newPostRequest();

    BcHttpGetRequestBuilder newGetRequest();
}

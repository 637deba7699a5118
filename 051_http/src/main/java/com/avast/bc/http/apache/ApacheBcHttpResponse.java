/*
 * Turns an Apache response into a detached value by copying out the status code, the full body as
 * a ByteString and the headers. The caller can therefore read them after the underlying response
 * has been closed.
 */
package com.avast.bc.http.apache;

import com.avast.bc.http.api.BcHttpResponse;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

public class ApacheBcHttpResponse implements BcHttpResponse {

    static ApacheBcHttpResponse from(CloseableHttpResponse paRawResponse) throws IOException {
        ApacheBcHttpResponse response = new ApacheBcHttpResponse();
        response.statusCode = paRawResponse.getStatusLine().getStatusCode();
        byte[] responseBytes = extractBody(paRawResponse);
        ByteString responseByteString = ByteString.copyFrom(responseBytes);
        response.payload = responseByteString;
        // Headers go into a plain map keyed by name, so when a name repeats, only the last value
        // is kept.
        for (Header header : paRawResponse.getAllHeaders()) {
            response.headers.put(header.getName(), header.getValue());
        }
        return response;
    }

    private static byte[] extractBody(CloseableHttpResponse paRawResponse) throws IOException {
        HttpEntity entity = paRawResponse.getEntity();
        // A response without an entity yields an empty payload rather than null.
        if (entity == null) {
            return new byte[0];
        }
        return IOUtils.toByteArray(entity.getContent());
    }

    private Map<String, String> headers = new HashMap<>();
    private int statusCode;
    private ByteString payload;

    private ApacheBcHttpResponse() {
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public ByteString getPayload() {
        return payload;
    }

    /**
     * Only exactly 200 counts as OK, so 201 or any other 2xx code returns false.
     */
    @Override
    public boolean isStatusOK() {
        return statusCode == HttpStatus.SC_OK;
    }

    @Override
    public boolean isStatusNoContent() {
        return statusCode == HttpStatus.SC_NO_CONTENT;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

}

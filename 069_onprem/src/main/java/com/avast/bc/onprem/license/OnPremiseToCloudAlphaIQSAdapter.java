/*
 * Posts protobuf requests to the cloud through the on-premise cloud client. It returns the reply
 * body together with the status carried in the response's Vaar-Status header. postRequest builds
 * the headers, posts the bytes to the given path, and wraps the result in an AlphaIQSResponse, a
 * read-only holder.
 */
package com.avast.bc.onprem.license;

import com.avast.bc.onprem.cloud.OnPremiseCloudClient;
import com.google.protobuf.ByteString;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;

@Named
class OnPremiseToCloudAlphaIQSAdapter {

    private final OnPremiseCloudClient onPremiseCloudClient;

    @Inject
    OnPremiseToCloudAlphaIQSAdapter(final OnPremiseCloudClient onPremiseCloudClient) {
        this.onPremiseCloudClient = onPremiseCloudClient;
    }

    AlphaIQSResponse postRequest(final ByteString request,
                                 final String path,
                                 final int vaarVersion) {
        final HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.ACCEPT, "application/x-protobuf");
        headers.add(HttpHeaders.CONTENT_TYPE, "application/x-protobuf");
        // The version is sent as decimal text, so 0 becomes "0".
        headers.add("Vaar-Version", String.valueOf(vaarVersion));

        // Client exceptions are not caught here and propagate to the caller.
        ResponseEntity<ByteString> response = onPremiseCloudClient.postObjectCustom(request, path, headers, ByteString.class);
        return new AlphaIQSResponse(
                getVaarStatus(response.getHeaders()),
                response.getBody());
    }

    /**
     * The constructor is private, so only the enclosing adapter can create responses.
     */
    class AlphaIQSResponse {
        private final Integer status;
        private final ByteString payload;

        private AlphaIQSResponse(final Integer status, final ByteString payload) {
            this.status = status;
            this.payload = payload;
        }

        Integer getStatus() {
            return status;
        }

        ByteString getPayload() {
            return payload;
        }
    }

    private Integer getVaarStatus(final HttpHeaders httpHeaders) {
        // toSingleValueMap keeps the first value of each header.
        final Map<String, String> responseHeaders = httpHeaders.toSingleValueMap();
        final String vaarStatusHeaderValue = responseHeaders.get("Vaar-Status");
        // A missing or non-numeric Vaar-Status makes Integer.valueOf throw NumberFormatException,
        // so postRequest throws instead of returning a null status.
        return Integer.valueOf(vaarStatusHeaderValue);
    }
}

package com.avast.bc.onpremise.api.security;

import com.avast.bc.onpremise.api.security.settings.IntegritySettings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Client side of the request integrity check: signs a GET request's query string, and the body of
 * any other request, with the shared secret and sends the HMAC in the X-BC-HMAC header. A GET
 * without a query string is sent unsigned, as the receiving side then expects no HMAC.
 */
public class HmacInterceptor implements ClientHttpRequestInterceptor {

    private final IntegritySettings integritySettings;

    public HmacInterceptor(IntegritySettings integritySettings) {
        this.integritySettings = integritySettings;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        byte[] message;
        if (HttpMethod.GET.equals(request.getMethod())) {
            String query = request.getURI().getRawQuery();
            message = query == null ? null : query.getBytes(StandardCharsets.UTF_8);
        } else {
            message = body;
        }

        if (message != null) {
            Hmac hmac = Hmac.newBuilder(integritySettings.getHmacSharedSecret())
                    .message(message)
                    .build();
            request.getHeaders().set(HmacBuilder.HMAC_HEADER, hmac.toBase64());
        }
        return execution.execute(request, body);
    }
}

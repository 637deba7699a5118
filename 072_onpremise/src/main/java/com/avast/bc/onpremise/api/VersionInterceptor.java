package com.avast.bc.onpremise.api;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Client side: tells the cloud which version of the on-premise console sends each request, in the
 * X-BC-VER header.
 */
public class VersionInterceptor implements ClientHttpRequestInterceptor {

    public static final String VERSION_HEADER = "X-BC-VER";

    private final String version;

    public VersionInterceptor(String version) {
        this.version = version;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        // A manifest without an implementation version sends no header rather than an empty one.
        if (version != null) {
            request.getHeaders().set(VERSION_HEADER, version);
        }
        return execution.execute(request, body);
    }
}

/*
 * Wraps the very request object held by its builder, so headers or a URI set on that builder after
 * build() still reach this request.
 */
package com.avast.bc.http.apache;

import com.avast.bc.http.api.BcHttpRequest;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class ApacheBcHttpRequest implements BcHttpRequest {

    private final HttpRequestBase httpRequest;

    ApacheBcHttpRequest(ApacheHttpRequestBuilder paBuilder) {
        this.httpRequest = paBuilder.getRawRequest();
    }

    HttpRequestBase getRawRequest() {
        return this.httpRequest;
    }

    @Override
    public URI getUri() {
        return this.httpRequest.getURI();
    }

}

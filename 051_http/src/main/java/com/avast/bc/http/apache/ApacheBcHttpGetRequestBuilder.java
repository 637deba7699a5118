/*
 * Supplies a GET request to the shared base builder. One HttpGet is created per builder and
 * returned by getRawRequest, so every build() of a builder wraps that same request.
 */
package com.avast.bc.http.apache;

import com.avast.bc.http.api.BcHttpGetRequestBuilder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class ApacheBcHttpGetRequestBuilder
      extends ApacheHttpRequestBuilder<ApacheBcHttpGetRequestBuilder>
      implements BcHttpGetRequestBuilder<ApacheBcHttpGetRequestBuilder> {

    private final HttpGet httpGet = new HttpGet();

    ApacheBcHttpGetRequestBuilder() {
    }

    @Override
    ApacheBcHttpGetRequestBuilder getThis() {
        return this;
    }

    @Override
    HttpRequestBase getRawRequest() {
        return this.httpGet;
    }

}

/*
 * Builds POST requests. The URI and headers come from the shared base builder, while the body is
 * set here as the entity of the single HttpPost the builder owns.
 */
package com.avast.bc.http.apache;

import com.avast.bc.http.api.BcHttpPostRequestBuilder;
import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

public class ApacheBcHttpPostRequestBuilder
      extends ApacheHttpRequestBuilder<ApacheBcHttpPostRequestBuilder>
      implements BcHttpPostRequestBuilder<ApacheBcHttpPostRequestBuilder> {

    private final HttpPost httpPost = new HttpPost();

    ApacheBcHttpPostRequestBuilder() {

    }

    /**
     * Copies the bytes into an entity with no content type. A later withPayload call replaces this
     * body.
     */
    @Override
    public ApacheBcHttpPostRequestBuilder withPayload(final ByteString paPayloadString) {
        if ((paPayloadString == null) || paPayloadString.isEmpty()) {
            throw new IllegalArgumentException("Payload byte string must not be null or empty.");
        }
        HttpEntity payload = new ByteArrayEntity(paPayloadString.toByteArray());
        this.httpPost.setEntity(payload);
        return getThis();
    }

    @Override
    public ApacheBcHttpPostRequestBuilder withPayload(final String paPayload) {
        if ((paPayload == null) || paPayload.isEmpty()) {
            throw new IllegalArgumentException("Payload string must not be null or empty.");
        }
        // A StringEntity created with a charset marks the body as text/plain encoded in UTF-8.
        HttpEntity payload = new StringEntity(paPayload, StandardCharsets.UTF_8);
        this.httpPost.setEntity(payload);
        return getThis();
    }

    @Override
    ApacheBcHttpPostRequestBuilder getThis() {
        return this;
    }

    @Override
    HttpRequestBase getRawRequest() {
        return this.httpPost;
    }

}

/*
 * Common base for the request builders. It keeps no state of its own and reaches the concrete
 * HttpGet or HttpPost through getRawRequest. It returns the subtype from getThis, so chained calls
 * keep the subtype's methods.
 */
package com.avast.bc.http.apache;

import com.avast.bc.http.api.BcHttpGetRequestBuilder;
import com.avast.bc.http.api.BcHttpPostRequestBuilder;
import com.avast.bc.http.api.BcHttpRequest;
import com.avast.bc.http.api.BcHttpRequestBuilder;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class ApacheHttpRequestBuilder<T extends ApacheHttpRequestBuilder>
        implements BcHttpRequestBuilder<T> {

    @Override
    public final T toUri(String paUri) {
        if ((paUri == null) || paUri.isEmpty()) {
            throw new IllegalArgumentException("URI must not be null or empty.");
        }
        // URI.create throws IllegalArgumentException on a malformed string, the same type the null
        // check throws.
        getRawRequest().setURI(URI.create(paUri));
        return getThis();
    }

    @Override
    public final T toUri(URI uri) {
        if (uri == null) {
            throw new IllegalArgumentException("URI must not be null.");
        }
        getRawRequest().setURI(uri);
        return getThis();
    }

    @Override
    public final URI getURI() {
        return getRawRequest().getURI();
    }

    @Override
    public final T withHeader(String paKey, String paValue) {
        if ((paKey == null) || paKey.isEmpty()) {
            throw new IllegalArgumentException("Header key must not be null or empty");
        }
        if ((paValue == null) || paValue.isEmpty()) {
            throw new IllegalArgumentException("Header value must not be null or empty.");
        }
        // addHeader appends, so repeating a key sends several headers with that name instead of
        // replacing the first.
        getRawRequest().addHeader(paKey, paValue);
        return getThis();
    }

    @Override
    public final BcHttpRequest build() {
        return new ApacheBcHttpRequest(this);
    }

    abstract HttpRequestBase getRawRequest();

    abstract T getThis();

    /**
     * Static factories matching the client's newPostRequest and newGetRequest, for use without a
     * client instance.
     */
    public static BcHttpPostRequestBuilder newPostRequest() {
        return new ApacheBcHttpPostRequestBuilder();
    }

    public static BcHttpGetRequestBuilder newGetRequest() {
        return new ApacheBcHttpGetRequestBuilder();
    }

}

package com.avast.bc.connector.config;

import org.apache.http.impl.client.DefaultRedirectStrategy;

/**
 * Follows redirects of requests of every method, not only of GET and HEAD as the default strategy
 * does or of the four methods that LaxRedirectStrategy allows. How a redirected request is built
 * stays the default: 307 and 308 repeat the request, the other redirect statuses turn it into a
 * GET.
 */
public class VeryLaxRedirectStrategy extends DefaultRedirectStrategy {

    @Override
    protected boolean isRedirectable(final String method) {
        return true;
    }
}

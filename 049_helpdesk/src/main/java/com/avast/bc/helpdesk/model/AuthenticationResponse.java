package com.avast.bc.helpdesk.model;

import com.google.common.base.MoreObjects;

/**
 * Result of a help desk authentication: the URL that signs the user in to the help desk.
 */
public final class AuthenticationResponse {

    private final String url;

    private AuthenticationResponse(String url) {
        this.url = url;
    }

    public static AuthenticationResponse newResponse(String url) {
        return new AuthenticationResponse(url);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("url", url).toString();
    }
}

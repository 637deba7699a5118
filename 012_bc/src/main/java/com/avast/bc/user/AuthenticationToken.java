package com.avast.bc.user;

import com.avast.bc.util.assertion.ArgumentAssertion;

/**
 * An object representing a token that can identify a user.
 */
public class AuthenticationToken {
    /**
     * String representation of the authentication token. This token contains all the information needed to
     * identify a user.
     */
    private String token;

    /**
     * Null or empty strings are rejected here. Since fromString is the only way to build an
     * instance, every instance holds a non-empty token.
     */
    private AuthenticationToken(final String token) {
        ArgumentAssertion.mustNotBeNullOrEmpty(token, "Token");
        this.token = token;
    }

    /**
     * Create an AuthenticationToken object from string.
     * @param token A string representing an authentication token.
     */
    public static AuthenticationToken fromString(final String token) {
        return new AuthenticationToken(token);
    }

    /**
     * String representation of the authentication token.
     */
    public String token() {
        return token;
    }
}

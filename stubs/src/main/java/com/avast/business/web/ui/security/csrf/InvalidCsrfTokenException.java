// Small replacement written for this project: thrown when a request carries no valid CSRF token.
package com.avast.business.web.ui.security.csrf;

public class InvalidCsrfTokenException extends RuntimeException {

    private final String token;

    public InvalidCsrfTokenException(String token) {
        super("Invalid CSRF token.");
        this.token = token;
    }

    /**
     * The new token issued to the session, which the client retries with.
     */
    public String getToken() {
        return token;
    }
}

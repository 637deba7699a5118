// Small replacement written for this project: builds the signals that redirect a client.
package com.avast.cloud;

import java.util.Map;

public final class Redirects {

    private Redirects() {
    }

    /**
     * Puts the Location response header into the attributes and returns the signal with the given status (e.g. 303)
     * and optional body, for the caller to throw or hand to a response listener.
     */
    public static Signal sendRedirect(int status, String url, String body, Map<String, Object> attributes) {
        attributes.put(RequestResponseTransport.RESPONSE_HEADER_PREFIX + "Location", url);
        return body == null ? new Signal(status) : new Signal(status, body);
    }
}

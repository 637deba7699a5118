/*
 * Picks a client address for a request, preferring proxy headers over the connection's remote
 * address.
 */
package com.avast.bc.endpoint.agent.controller;

import javax.servlet.http.HttpServletRequest;

public class RequestUtils {

    private RequestUtils() {

    }

    /**
     * Checks X-Forwarded-For, then X-Real-IP, then True-Client-IP and returns the first non-empty
     * value as it is, so a comma-separated forwarding chain comes back whole. A null request gives
     * null.
     */
    public static String getIpAddress(HttpServletRequest request) {
        if (request == null) {
            return null;
        }

        String value = request.getHeader("X-Forwarded-For");
        if (value != null && !value.isEmpty()) {
            return value;
        }

        value = request.getHeader("X-Real-IP"); // nginx specific
        if (value != null && !value.isEmpty()) {
            return value;
        }

        value = request.getHeader("True-Client-IP"); // cloudflare
        if (value != null && !value.isEmpty()) {
            return value;
        }

        return request.getRemoteAddr();
    }

}

// Small replacement written for this project: the brands under which the console is offered.
package com.avast.business.branding;

import com.avast.business.http.Request;

import java.util.Locale;

public enum Brand {
    AVAST,
    AVG;

    private static final String HOST_HEADER = "Host";

    /**
     * Case-insensitive lookup by name; null or a name of no brand gives null.
     */
    public static Brand from(String name) {
        if (name == null) {
            return null;
        }
        for (Brand brand : values()) {
            if (brand.name().equalsIgnoreCase(name.trim())) {
                return brand;
            }
        }
        return null;
    }

    /**
     * The brand of the console host that the request was sent to: AVG when the host name names AVG,
     * otherwise AVAST.
     */
    public static Brand resolveBrand(Request request) {
        String host = request == null ? null : request.getHeader(HOST_HEADER).orElse(null);
        if (host != null && host.toLowerCase(Locale.ROOT).contains(AVG.name().toLowerCase(Locale.ROOT))) {
            return AVG;
        }
        return AVAST;
    }
}

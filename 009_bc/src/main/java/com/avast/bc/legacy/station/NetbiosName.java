/*
 * Caps a hostname at 15 characters: "WORKSTATION-ACCOUNTING" (22 characters) becomes
 * "WORKSTATION-ACC", while null and shorter names are returned unchanged.
 */
package com.avast.bc.legacy.station;

public class NetbiosName {

    /**
     * Throwing here stops instantiation, even through reflection.
     */
    private NetbiosName() {
        throw new RuntimeException(";-)");
    }

    public static String sanitize(String hostname) {
        if (hostname == null) {
            return hostname;
        }

        // Windows usually knows names with length 15 max
        if (hostname.length() <= 15) {
            return hostname;
        }

        return hostname.substring(0, 15);
    }
}

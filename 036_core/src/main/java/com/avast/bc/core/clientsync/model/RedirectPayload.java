/*
 * Holds a list of internet addresses. It is built through a Builder that either sets the whole
 * list or appends addresses one by one. No equals, hashCode or toString are defined, so instances
 * compare by identity.
 */
package com.avast.bc.core.clientsync.model;

import java.util.ArrayList;
import java.util.List;

public class RedirectPayload {
    private final List<InternetAddress> internetAddresses;

    private RedirectPayload(List<InternetAddress> aInternetAddresses) {
        // Kept by reference with no default, so with no addresses given, getInternetAddresses
        // returns null.
        internetAddresses = aInternetAddresses;
    }

    public List<InternetAddress> getInternetAddresses() {
        return internetAddresses;
    }

    public static Builder newRedirectPayload() {
        return new Builder();
    }

    public static class Builder {
        private List<InternetAddress> internetAddresses;

        private Builder() {
            super();
        }

        public RedirectPayload build() {
            return new RedirectPayload(internetAddresses);
        }

        public Builder withInternetAddresses(List<InternetAddress> aInternetAddresses) {
            internetAddresses = aInternetAddresses;
            return this;
        }

        /**
         * Creates the list on first use; after withInternetAddresses, it appends to that list.
         */
        public Builder addInternetAddress(InternetAddress aInternetAddress) {
            if (internetAddresses == null) {
                internetAddresses = new ArrayList<>();
            }
            internetAddresses.add(aInternetAddress);
            return this;
        }

    }
}

/*
 * Immutable wrapper around one firewall status, created through newBuilder, withStatus and build;
 * equality and hashing depend on that status alone.
 */
package com.avast.bc.product.antivirus.model.status.firewall;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * State of the firewall on a station; the status is null when the client did not send it.
 */
public class AvastFirewallInfo {

    private final FirewallStatus status;

    /**
     * Reads the builder's status once, so reusing the builder afterwards leaves this instance
     * unchanged.
     */
    private AvastFirewallInfo(Builder builder) {
        this.status = builder.status;
    }

    public FirewallStatus getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(status);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AvastFirewallInfo other = (AvastFirewallInfo) obj;
        return Objects.equal(this.status, other.status);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("status", status)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private FirewallStatus status;

        public Builder withStatus(final FirewallStatus status) {
            this.status = status;
            return this;
        }

        /**
         * Calling build without withStatus gives an info whose status is null, and such infos
         * equal one another.
         */
        public AvastFirewallInfo build() {
            return new AvastFirewallInfo(this);
        }
    }
}

/*
 * Immutable value pairing a wallet key with a container id, passed to a VPN provider as the
 * license; equality, hashing and string form all cover both fields.
 */
package com.avast.bc.vpn;

import com.google.common.base.MoreObjects;

import java.util.Objects;

public class License {
    private final String walletKey;
    private final String containerId;

    public License(String walletKey, String containerId) {
        this.walletKey = walletKey;
        this.containerId = containerId;
    }

    public String getWalletKey() {
        return walletKey;
    }

    public String getContainerId() {
        return containerId;
    }

    @Override
    public int hashCode() {
        // Null fields are allowed, since Objects.hash and Objects.equals both accept them, so
        // hashCode stays consistent with equals.
        return Objects.hash(walletKey, containerId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact runtime classes, so a subclass instance never equals a License even with
        // identical fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        License other = (License) obj;
        return Objects.equals(walletKey, other.walletKey) && Objects.equals(containerId, other.containerId);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("walletKey", walletKey).add("containerId", containerId).toString();
    }

}

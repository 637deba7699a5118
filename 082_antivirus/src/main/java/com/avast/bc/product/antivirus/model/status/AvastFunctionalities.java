/*
 * Immutable flag set with a single capability, push notification support, set through the builder
 * and defaulting to false when withSupportPushNotifications is never called. equals and hashCode
 * look only at that flag, so any two instances with the same value are equal.
 */
package com.avast.bc.product.antivirus.model.status;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AvastFunctionalities {

    private final boolean supportPushNotifications;

    private AvastFunctionalities(Builder builder) {
        this.supportPushNotifications = builder.supportPushNotifications;
    }

    public boolean isSupportPushNotifications() {
        return supportPushNotifications;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("supportPushNotifications", supportPushNotifications)
                .toString();
    }

    @Override
    public int hashCode() {
        // Guava boxes the flag into a one-element array and hashes that array, so true gives 31 +
        // 1231 = 1262 and false gives 31 + 1237 = 1268.
        return Objects.hashCode(supportPushNotifications);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AvastFunctionalities other = (AvastFunctionalities) obj;
        return Objects.equal(this.supportPushNotifications, other.supportPushNotifications);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private boolean supportPushNotifications;

        public Builder withSupportPushNotifications(final boolean supportPushNotifications) {
            this.supportPushNotifications = supportPushNotifications;
            return this;
        }

        public AvastFunctionalities build() {
            return new AvastFunctionalities(this);
        }
    }
}

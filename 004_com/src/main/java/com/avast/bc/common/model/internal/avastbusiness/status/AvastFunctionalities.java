/*
 * Immutable holder for one boolean telling whether push notifications are supported, created
 * through the nested Builder and compared, hashed and printed by that single value.
 */
package com.avast.bc.common.model.internal.avastbusiness.status;

import com.google.common.base.Objects;

public class AvastFunctionalities {

    /**
     * Primitive boolean, so an instance built without withSupportPushNotifications reports false.
     */
    private final boolean supportPushNotifications;

    /**
     * Private constructor used by the Builder
     *
     * @param builder
     */
    private AvastFunctionalities(Builder builder) {
        supportPushNotifications = builder.supportPushNotifications;
    }

    public boolean isSupportPushNotifications() {
        return supportPushNotifications;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("supportPushNotifications", supportPushNotifications)
                .toString();
    }

    @Override
    public int hashCode() {
        // Objects.hashCode wraps the boxed Boolean in a one-element array, so the result is 31 +
        // 1231 = 1262 for true and 31 + 1237 = 1268 for false.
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
        AvastFunctionalities other = (AvastFunctionalities) obj;
        // Objects.equal boxes both booleans and compares their values, so two false flags are
        // equal.
        return Objects.equal(supportPushNotifications, other.supportPushNotifications);
    }

    /**
     * Creates new Builder for AvastFunctionalities
     *
     * @return new Builder instance
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder for AvastFunctionalities
     */
    public static class Builder {

        private boolean supportPushNotifications;

        public Builder() {
        }

        public Builder withSupportPushNotifications(boolean supportPushNotifications) {
            this.supportPushNotifications = supportPushNotifications;
            return this;
        }

        /**
         * Each call returns a new instance carrying the builder's current flag.
         */
        public AvastFunctionalities build() {
            return new AvastFunctionalities(this);
        }
    }
}

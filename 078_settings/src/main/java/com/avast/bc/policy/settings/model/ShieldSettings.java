/*
 * Value for one protection feature with three flags: whether it can be installed, whether to
 * install it and whether it is enabled. Instances come from the public four-argument constructor
 * or from a Builder, which starts either empty or from an existing instance so that one flag can
 * be changed while the rest are kept. Equality and hash cover all four fields.
 */
package com.avast.bc.policy.settings.model;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class ShieldSettings {

    private final BCLicenseFeature shield;

    private final boolean installable;

    private final boolean install;

    private final boolean enabled;

    public ShieldSettings(BCLicenseFeature shield, boolean installable, boolean install, boolean enabled) {
        this.shield = shield;
        this.installable = installable;
        this.install = install;
        this.enabled = enabled;
    }

    /**
     * Used by Builder.build; it copies the builder's current values, so later calls on that
     * builder do not reach the built instance.
     */
    private ShieldSettings(Builder builder) {
        shield = builder.shield;
        installable = builder.installable;
        install = builder.install;
        enabled = builder.enabled;
    }

    public BCLicenseFeature getShield() {
        return shield;
    }

    public boolean isInstallable() {
        return installable;
    }

    public boolean isInstall() {
        return install;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("shield", shield)
                .add("installable", installable)
                .add("install", install)
                .add("enabled", enabled)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(shield, installable, install, enabled);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals a plain ShieldSettings,
        // even with the same four values.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ShieldSettings other = (ShieldSettings) obj;
        // The flags are boxed for Guava's Objects.equal, which gives the same result as == on each
        // boolean.
        return Objects.equal(this.shield, other.shield)
                && Objects.equal(this.installable, other.installable)
                && Objects.equal(this.install, other.install)
                && Objects.equal(this.enabled, other.enabled);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Starting from an existing instance lets a caller change one field; for example
     * builder(s).withEnabled(false).build() keeps shield, installable and install from s.
     */
    public static Builder builder(ShieldSettings shieldSettings) {
        return new Builder(shieldSettings);
    }

    public static class Builder {

        private BCLicenseFeature shield;
        private boolean installable;
        private boolean install;
        private boolean enabled;

        /**
         * A builder from builder() starts with a null shield and all three flags false until they
         * are set.
         */
        private Builder() {
        }

        public Builder(ShieldSettings shieldSettings) {
            shield = shieldSettings.shield;
            installable = shieldSettings.installable;
            install = shieldSettings.install;
            enabled = shieldSettings.enabled;
        }

        public Builder withShield(BCLicenseFeature shield) {
            this.shield = shield;
            return this;
        }

        public Builder withInstallable(boolean installable) {
            this.installable = installable;
            return this;
        }

        public Builder withInstall(boolean install) {
            this.install = install;
            return this;
        }

        public Builder withEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ShieldSettings build() {
            return new ShieldSettings(this);
        }
    }
}

/*
 * Immutable value describing one shield on one station: its feature name, whether it is licensed,
 * the policy flags for installability, installation and enabling, and its last known state on the
 * device. Instances are created only through the nested Builder, which starts either empty or
 * seeded from an existing status. Equality, hashing and string output all cover the same six
 * fields.
 */
package com.avast.bc.product.antivirus.component.shields.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "Describes a status and settings of a shield.")
public class ShieldStatus {

    @ApiModelProperty(value = "AV component in which the shield belongs to.", example = "file_shield")
    private final String feature;

    @ApiModelProperty(value = "Says whether the shield is licensed.", example = "true")
    private final boolean activated;

    @ApiModelProperty(value = "Says whether the shield can be installed or uninstalled.", example = "true")
    private final boolean installable;

    @ApiModelProperty(value = "Says whether the shield is configured to be installed - in policy settings or by overridden components.",
            example = "true")
    private final boolean install;

    @ApiModelProperty(value = "Says whether the shield is configured to be enabled - in policy settings.", example = "false")
    private final boolean enabled;

    @ApiModelProperty(value = "Contains the current (last known) state of the shield on the device.", example = "false")
    private final boolean state;

    /**
     * Copies the builder's current values, so later builder calls do not affect this instance.
     */
    private ShieldStatus(final Builder builder) {
        this.feature = builder.feature;
        this.activated = builder.activated;
        this.installable = builder.installable;
        this.install = builder.install;
        this.enabled = builder.enabled;
        this.state = builder.state;
    }

    public String getFeature() {
        return feature;
    }

    public boolean isActivated() {
        return activated;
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

    /**
     * Under JavaBeans naming this boolean getter exposes a property called state.
     */
    public boolean isState() {
        return state;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("feature", feature)
                .add("activated", activated)
                .add("installable", installable)
                .add("install", install)
                .add("enabled", enabled)
                .add("state", state)
                .toString();
    }

    @Override
    public int hashCode() {
        // Hashes exactly the six fields that equals compares, which keeps the two consistent; the
        // booleans are boxed for the varargs call.
        return Objects.hashCode(feature, activated, installable, install, enabled, state);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // Requires the exact same runtime class, not merely an assignable one.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final ShieldStatus other = (ShieldStatus) obj;
        // Objects.equal tolerates a null feature on either side; the boolean fields are boxed and
        // compared by value.
        return Objects.equal(this.feature, other.feature)
                && Objects.equal(this.activated, other.activated)
                && Objects.equal(this.installable, other.installable)
                && Objects.equal(this.install, other.install)
                && Objects.equal(this.enabled, other.enabled)
                && Objects.equal(this.state, other.state);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Seeds a builder from an existing status so a caller can change a few fields and build a new
     * instance while the original stays as it was.
     */
    public static Builder builder(final ShieldStatus status) {
        return new Builder(status);
    }

    /**
     * Every field starts at its Java default, feature null and all flags false, so a setter that
     * is never called leaves its flag false.
     */
    public static class Builder {
        private String feature;
        private boolean activated;
        private boolean installable;
        private boolean install;
        private boolean enabled;
        private boolean state;

        private Builder() {
        }

        private Builder(final ShieldStatus other) {
            this.feature = other.feature;
            this.activated = other.activated;
            this.installable = other.installable;
            this.install = other.install;
            this.enabled = other.enabled;
            this.state = other.state;
        }

        /**
         * ShieldsStatusProvider passes the license feature's name here.
         */
        public Builder of(final String feature) {
            this.feature = feature;
            return this;
        }

        public Builder activated(final boolean activated) {
            this.activated = activated;
            return this;
        }

        public Builder installable(final boolean installable) {
            this.installable = installable;
            return this;
        }

        public Builder install(final boolean install) {
            this.install = install;
            return this;
        }

        public Builder enabled(final boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder state(final boolean state) {
            this.state = state;
            return this;
        }

        public ShieldStatus build() {
            return new ShieldStatus(this);
        }
    }
}

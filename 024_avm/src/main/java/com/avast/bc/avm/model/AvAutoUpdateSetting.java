/*
 * Immutable pair of auto-update flags, one for VPS and one for the program, that can be created
 * directly or through the nested Builder. A Builder can start empty or from an existing setting. A
 * copy with one flag changed is made with builder(existing).withAutoUpdateVps(false).build(), and
 * the original stays unchanged.
 */
package com.avast.bc.avm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AvAutoUpdateSetting {

    private final boolean autoUpdateVps;
    private final boolean autoUpdateProgram;

    public AvAutoUpdateSetting(boolean autoUpdateVps, boolean autoUpdateProgram) {
        this.autoUpdateVps = autoUpdateVps;
        this.autoUpdateProgram = autoUpdateProgram;
    }

    /**
     * Copies the builder's current flags, so later builder changes do not affect the built object.
     */
    private AvAutoUpdateSetting(Builder builder) {
        this.autoUpdateVps = builder.autoUpdateVps;
        this.autoUpdateProgram = builder.autoUpdateProgram;
    }

    public boolean isAutoUpdateVps() {
        return autoUpdateVps;
    }

    public boolean isAutoUpdateProgram() {
        return autoUpdateProgram;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(autoUpdateVps, autoUpdateProgram);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass() comparison makes an instance of a subclass unequal to a base instance
        // with the same flags.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AvAutoUpdateSetting other = (AvAutoUpdateSetting) obj;
        return Objects.equal(this.autoUpdateVps, other.autoUpdateVps) &&
                Objects.equal(this.autoUpdateProgram, other.autoUpdateProgram);
    }

    @Override
    public String toString() {
        // Renders as AvAutoUpdateSetting{vps=true, program=false} for those flag values.
        return MoreObjects.toStringHelper(this)
                .add("vps", autoUpdateVps)
                .add("program", autoUpdateProgram)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(AvAutoUpdateSetting other) {
        return new Builder(other);
    }

    public static class Builder {

        private boolean autoUpdateVps;
        private boolean autoUpdateProgram;

        /**
         * A builder from builder() starts with both flags false, the Java default, until they are
         * set.
         */
        private Builder() {
        }

        public Builder(AvAutoUpdateSetting other) {
            this.autoUpdateVps = other.autoUpdateVps;
            this.autoUpdateProgram = other.autoUpdateProgram;
        }

        public Builder withAutoUpdateVps(boolean autoUpdateVps) {
            this.autoUpdateVps = autoUpdateVps;
            return this;
        }

        public Builder withAutoUpdateProgram(boolean autoUpdateProgram) {
            this.autoUpdateProgram = autoUpdateProgram;
            return this;
        }

        public AvAutoUpdateSetting build() {
            return new AvAutoUpdateSetting(this);
        }
    }
}

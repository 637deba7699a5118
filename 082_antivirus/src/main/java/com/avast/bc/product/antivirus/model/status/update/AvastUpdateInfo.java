/*
 * Update details: two version strings and a Boolean flag named updatableToNextMajor. Instances are
 * made by chaining newBuilder, any of the three with methods, and build. Unset fields remain null,
 * and nothing here parses or validates the version strings.
 */
package com.avast.bc.product.antivirus.model.status.update;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AvastUpdateInfo {
    private final String currentDefsVer;
    private final String currentPrgVer;
    /**
     * Boxed Boolean so the flag can be absent: null, TRUE and FALSE are three distinct states for
     * equals.
     */
    private final Boolean updatableToNextMajor;

    private AvastUpdateInfo(Builder builder) {
        currentDefsVer = builder.currentDefsVer;
        currentPrgVer = builder.currentPrgVer;
        updatableToNextMajor = builder.updatableToNextMajor;
    }

    public String getCurrentDefsVer() {
        return currentDefsVer;
    }

    public String getCurrentPrgVer() {
        return currentPrgVer;
    }

    public Boolean getUpdatableToNextMajor() {
        return updatableToNextMajor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AvastUpdateInfo that = (AvastUpdateInfo) o;

        // Version strings compare with String.equals, exactly and case-sensitively, so values that
        // differ only in formatting are unequal.
        return Objects.equal(this.currentDefsVer, that.currentDefsVer) && Objects.equal(this.currentPrgVer, that.currentPrgVer)
               && Objects.equal(this.updatableToNextMajor, that.updatableToNextMajor);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(currentDefsVer, currentPrgVer, updatableToNextMajor);
    }

    @Override
    public String toString() {
        // MoreObjects prints null fields as null rather than leaving them out, since
        // omitNullValues is not called.
        return MoreObjects.toStringHelper(this).add("currentDefsVer", currentDefsVer).add("currentPrgVer", currentPrgVer)
            .add("updatableToNextMajor", updatableToNextMajor).toString();
    }

    public static class Builder {
        private String currentDefsVer;
        private String currentPrgVer;
        private Boolean updatableToNextMajor;

        public Builder withCurrentDefsVer(String currentDefsVer) {
            this.currentDefsVer = currentDefsVer;

            return this;
        }

        public Builder withCurrentPrgVer(String currentPrgVer) {
            this.currentPrgVer = currentPrgVer;

            return this;
        }

        public Builder withUpdatableToNextMajor(Boolean updatableToNextMajor) {
            this.updatableToNextMajor = updatableToNextMajor;

            return this;
        }

        /**
         * Each build call copies the builder's three current values into a new object, so one
         * builder can produce several differing instances.
         */
        public AvastUpdateInfo build() {
            return new AvastUpdateInfo(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}

/*
 * Carries two version strings, one for definitions and one for the program, plus a nullable
 * Boolean about moving to the next major release. All three are fixed at build time by the nested
 * Builder. The strings are stored verbatim: nothing here parses, trims or orders them as versions,
 * so equality is plain case-sensitive string comparison.
 */
package com.avast.bc.common.model.internal.avastbusiness.status.update;

import com.google.common.base.Objects;

public class AvastUpdateInfo {

    private final String currentDefsVer;
    private final String currentPrgVer;
    /**
     * Boxed, so it has three states: true, false, and null when the builder never set it.
     */
    private final Boolean updatableToNextMajor;

    private AvastUpdateInfo(Builder builder) {
        this.currentDefsVer = builder.currentDefsVer;
        this.currentPrgVer = builder.currentPrgVer;
        this.updatableToNextMajor = builder.updatableToNextMajor;
    }

    public String getCurrentDefsVer() {
        return currentDefsVer;
    }

    public String getCurrentPrgVer() {
        return currentPrgVer;
    }

    /**
     * May return null; unboxing the result straight into a boolean would throw
     * NullPointerException.
     */
    public Boolean getUpdatableToNextMajor() {
        return updatableToNextMajor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AvastUpdateInfo that = (AvastUpdateInfo) o;
        return Objects.equal(this.currentDefsVer, that.currentDefsVer)
                && Objects.equal(this.currentPrgVer, that.currentPrgVer)
                && Objects.equal(this.updatableToNextMajor, that.updatableToNextMajor);
    }

    @Override
    public int hashCode() {
        // Guava combines the three values by position, so two instances built with the same values
        // get the same hash.
        return Objects.hashCode(currentDefsVer, currentPrgVer, updatableToNextMajor);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("currentDefsVer", currentDefsVer)
                .add("currentPrgVer", currentPrgVer)
                .add("updatableToNextMajor", updatableToNextMajor)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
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
         * The builder can be reused; each build call makes a new instance from the builder's
         * current values.
         */
        public AvastUpdateInfo build() {
            return new AvastUpdateInfo(this);
        }

    }
}

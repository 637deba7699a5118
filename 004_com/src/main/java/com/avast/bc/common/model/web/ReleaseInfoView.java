/*
 * Mutable view of a release check that holds a status, the current and released version strings,
 * and a released time as a long. Instances come from the no-argument constructor plus setters,
 * from the copy constructor, or from the nested builder, which collects the same four fields and
 * hands itself to a private constructor. Equality, hash and string form all use these four fields.
 */
package com.avast.bc.common.model.web;

import com.google.common.base.Objects;

public class ReleaseInfoView {

    private ReleaseInfoStatus releaseInfoStatus;
    private String currentVersion;
    private String releasedVersion;
    private long releasedTime;

    public ReleaseInfoView() {
        super();
    }

    /**
     * Copies each field from another view, which must not be null. String and enum values cannot
     * change, so sharing them leaves the copy independent of the source.
     */
    public ReleaseInfoView(ReleaseInfoView other) {
        super();
        this.releaseInfoStatus = other.releaseInfoStatus;
        this.currentVersion = other.currentVersion;
        this.releasedVersion = other.releasedVersion;
        this.releasedTime = other.releasedTime;
    }

    private ReleaseInfoView(Builder builder) {
        releaseInfoStatus = builder.releaseInfoStatus;
        currentVersion = builder.currentVersion;
        releasedVersion = builder.releasedVersion;
        releasedTime = builder.releasedTime;
    }

    public ReleaseInfoStatus getReleaseInfoStatus() {
        return releaseInfoStatus;
    }

    public void setReleaseInfoStatus(ReleaseInfoStatus releaseInfoStatus) {
        this.releaseInfoStatus = releaseInfoStatus;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getReleasedVersion() {
        return releasedVersion;
    }

    public void setReleasedVersion(String releasedVersion) {
        this.releasedVersion = releasedVersion;
    }

    public long getReleasedTime() {
        return releasedTime;
    }

    public void setReleasedTime(long releasedTime) {
        this.releasedTime = releasedTime;
    }

    /**
     * Because the setters change fields used here, a view that is modified after being placed in a
     * hash set or used as a map key will no longer be found under its new hash.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(releaseInfoStatus, currentVersion, releasedVersion, releasedTime);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        } else {
            ReleaseInfoView other = (ReleaseInfoView) obj;
            return Objects.equal(releaseInfoStatus, other.releaseInfoStatus) && Objects.equal(currentVersion, other.currentVersion)
                    && Objects.equal(releasedVersion, other.releasedVersion) && Objects.equal(releasedTime, other.releasedTime);
        }
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("releaseInfoStatus", releaseInfoStatus).add("currentVersion", currentVersion)
                .add("releasedVersion", releasedVersion).add("releasedTime", releasedTime).toString();
    }

    /**
     * A fresh builder starts with a null status, null versions and a released time of 0; any
     * with-method left uncalled keeps that default in the built view.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each with-method stores one field and returns the same builder so calls chain, e.g.
     * newBuilder().withCurrentVersion(a).withReleasedVersion(b).build(). The builder can be
     * reused, and each build call makes a new view from its current values.
     */
    public static class Builder {
        private ReleaseInfoStatus releaseInfoStatus;
        private String currentVersion;
        private String releasedVersion;
        private long releasedTime;

        public Builder withReleaseInfoStatus(ReleaseInfoStatus releaseInfoStatus) {
            this.releaseInfoStatus = releaseInfoStatus;
            return this;
        }

        public Builder withCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
            return this;
        }

        public Builder withReleasedVersion(String releasedVersion) {
            this.releasedVersion = releasedVersion;
            return this;
        }

        public Builder withReleasedTime(long releasedTime) {
            this.releasedTime = releasedTime;
            return this;
        }

        public ReleaseInfoView build() {
            return new ReleaseInfoView(this);
        }
    }
}

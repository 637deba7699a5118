/*
 * Describes a lookup by license feature, platform and a list of oid strings. Instances come from
 * the no-arg constructor plus setters, or from the Builder returned by newInstance(), which
 * gathers oids in a list and turns them into an array at build(). The array is copied on every get
 * and set, so callers never share it with the query.
 */
package com.avast.bc.policy.settings.core.model.web;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.validation.constraints.NotNull;

public class PolicyQuery {

    private BCLicenseFeature feature;

    private StationPlatform platform;

    private String[] oids;

    public static final PolicyQuery.Builder newInstance() {
        return new PolicyQuery.Builder();
    }

    public PolicyQuery() {
    }

    public PolicyQuery(final PolicyQuery.Builder builder) {
        this.feature = builder.feature;

        this.platform = builder.platform;

        // toArray copies into a fresh array, so later addOid calls on the same builder leave this
        // query untouched. After addOid("a").build(), adding "b" still leaves the built query
        // holding just ["a"].
        this.oids = builder.oids.toArray(new String[builder.oids.size()]);
    }

    @NotNull
    public BCLicenseFeature getFeature() {
        return feature;
    }

    public void setFeature(final BCLicenseFeature feature) {
        this.feature = feature;
    }

    @NotNull
    public StationPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(final StationPlatform platform) {
        this.platform = platform;
    }

    /**
     * oids must first be set by setOids or a builder. After the no-arg constructor alone it is
     * null, and this length access throws NullPointerException.
     */
    @NotNull
    public String[] getOids() {
        return Arrays.copyOf(this.oids, this.oids.length);
    }

    public void setOids(final String[] oids) {
        // Null is stored as an empty array, so getOids returns a zero-length array instead of
        // failing.
        if (oids == null) {
            this.oids = new String[0];
        }
        else {
            this.oids = Arrays.copyOf(oids, oids.length);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final PolicyQuery that = (PolicyQuery) o;

        if (feature != that.feature) {
            return false;
        }

        // Order matters: ["a","b"] and ["b","a"] are unequal, while null arrays on both sides
        // count as equal.
        if (!Arrays.equals(oids, that.oids)) {
            return false;
        }

        if (platform != that.platform) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = (feature != null ? feature.hashCode() : 0);

        hash = 31 * hash + (platform != null ? platform.hashCode() : 0);

        hash = 31 * hash + (oids != null ? Arrays.hashCode(oids) : 0);

        return hash;
    }

    public static final class Builder {

        private BCLicenseFeature feature;

        private StationPlatform platform;

        private List<String> oids;

        public Builder() {
            this.oids = new ArrayList<>();
        }

        public PolicyQuery.Builder withFeature(final BCLicenseFeature feature) {
            this.feature = feature;

            return this;
        }

        public PolicyQuery.Builder withPlatform(final StationPlatform platform) {
            this.platform = platform;

            return this;
        }

        public PolicyQuery.Builder addOid(final String oid) {
            this.oids.add(oid);

            return this;
        }

        public PolicyQuery build() {
            return new PolicyQuery(this);
        }
    }
}

/*
 * Composite value whose four fields are compared one by one. The policy id and oid use equals, and
 * the feature and platform enums are compared by identity. hashCode mixes the same four, so the
 * two methods agree for hash maps. The empty constructor leaves every field null, to be filled
 * through setters.
 */
package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.google.protobuf.ByteString;

import java.util.Objects;

/**
 * Key of the policy value cache: one oid of one feature and platform of one policy. It is
 * mutable so a single instance can be reused for lookups; a key stored in a map must not be
 * changed afterwards.
 */
public class PolicyCacheKey {

    private ByteString policyId;

    private BCLicenseFeature feature;

    private StationPlatform platform;

    private String oid;

    public PolicyCacheKey() {
    }

    public PolicyCacheKey(ByteString policyId, BCLicenseFeature feature, StationPlatform platform, String oid) {
        this.policyId = policyId;
        this.feature = feature;
        this.platform = platform;
        this.oid = oid;
    }

    public ByteString getPolicyId() {
        return policyId;
    }

    public void setPolicyId(ByteString policyId) {
        this.policyId = policyId;
    }

    public BCLicenseFeature getFeature() {
        return feature;
    }

    public void setFeature(BCLicenseFeature feature) {
        this.feature = feature;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(StationPlatform platform) {
        this.platform = platform;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PolicyCacheKey that = (PolicyCacheKey) o;
        // Any field may be null: Objects.equals treats two nulls as equal, so a partly filled key
        // still matches another key with the same gaps.
        return Objects.equals(policyId, that.policyId)
                && feature == that.feature
                && platform == that.platform
                && Objects.equals(oid, that.oid);
    }

    @Override
    public int hashCode() {
        // The hash is recomputed on every call rather than cached, which lets a reused lookup key
        // hash to whatever values it currently holds.
        return Objects.hash(policyId, feature, platform, oid);
    }

    @Override
    public String toString() {
        // The oid is quoted, so empty or space-padded values stay visible.
        return "PolicyCacheKey{" +
                "policyId=" + policyId +
                ", feature=" + feature +
                ", platform=" + platform +
                ", oid='" + oid + '\'' +
                '}';
    }
}

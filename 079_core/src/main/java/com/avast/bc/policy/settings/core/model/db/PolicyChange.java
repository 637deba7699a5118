/*
 * Records one pending edit, identified by company, policy, user, license feature, platform and
 * oid, on top of Persistable's id, version and validity. Every identifying getter is @NotNull,
 * while value alone may be null. copy() goes through the copy constructor, and equals and hashCode
 * cover all eight own fields plus the superclass comparison, so a copy equals its source.
 */
package com.avast.bc.policy.settings.core.model.db;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.settings.core.model.Policy;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

/**
 * A change to one policy value that a user made and has not saved yet. It is kept per user, so
 * each user sees only their own pending changes. The hint tells what kind of change it is; value
 * holds the serialized policy object for a CHANGE and is null for a DEFAULT.
 */
@Validable
public class PolicyChange extends Persistable implements BelongsToCompany {

    /**
     * Marked as a Company reference and returned through BelongsToCompany as the owning company.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /**
     * Marked as a Policy reference: the policy whose value this pending change edits.
     */
    @ForeignObjectProperty(foreignClass = Policy.class)
    private ByteString policyId;

    private ByteString userId;

    private BCLicenseFeature feature;

    private StationPlatform platform;

    /**
     * Required like feature and platform: a null oid makes validation fail.
     */
    private String oid;

    private PolicyChangeHint hint;

    private ByteString value;

    public PolicyChange() {
    }

    /**
     * Copy constructor; ByteString is immutable, so sharing the ids and the value still gives an
     * independent copy.
     */
    public PolicyChange(final PolicyChange other) {
        // The inherited id, version and validity go through the superclass constructor, so the
        // copy keeps the same identity.
        super(other.id, other.version, other.valid);

        this.companyId = other.companyId;

        this.policyId = other.policyId;

        this.userId = other.userId;

        this.feature = other.feature;

        this.platform = other.platform;

        this.oid = other.oid;

        this.hint = other.hint;

        this.value = other.value;
    }

    @Override
    public PolicyChange copy() {
        return new PolicyChange(this);
    }

    @NotNull
    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    @NotNull
    public ByteString getPolicyId() {
        return policyId;
    }

    public void setPolicyId(final ByteString policyId) {
        this.policyId = policyId;
    }

    @NotNull
    public ByteString getUserId() {
        return userId;
    }

    public void setUserId(final ByteString userId) {
        this.userId = userId;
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

    @NotNull
    public String getOid() {
        return oid;
    }

    public void setOid(final String oid) {
        this.oid = oid;
    }

    @NotNull
    public PolicyChangeHint getHint() {
        return hint;
    }

    public void setHint(final PolicyChangeHint hint) {
        this.hint = hint;
    }

    public ByteString getValue() {
        return value;
    }

    public void setValue(final ByteString value) {
        this.value = value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        final PolicyChange other = (PolicyChange) obj;
        // feature, platform and hint are compared by reference with ==, and the rest with
        // Objects.equal, where two nulls match. ByteString equality is by content, so ids with the
        // same bytes compare equal.
        return Objects.equal(this.companyId, other.companyId)
            && Objects.equal(this.policyId, other.policyId)
            && Objects.equal(this.userId, other.userId)
            && this.feature == other.feature
            && this.platform == other.platform
            && Objects.equal(this.oid, other.oid)
            && this.hint == other.hint
            && Objects.equal(this.value, other.value);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal changes hash alike.
        // ByteString hashes by its bytes.
        return 31 * super.hashCode() + Objects.hashCode(companyId, policyId, userId, feature, platform, oid, hint, value);
    }

    @Override
    public String toString() {
        // companyId and value are left out, so a log line shows which value a change targets but
        // not its serialized content.
        return MoreObjects.toStringHelper(this)
                .add("id", getIdAsString())
                .add("policyId", policyId)
                .add("userId", userId)
                .add("feature", feature)
                .add("platform", platform)
                .add("oid", oid)
                .add("hint", hint)
                .toString();
    }
}

/*
 * Persistable record of one update to a policy, keyed by company, policy, license feature and
 * platform, and carrying two revision numbers and an opaque ByteString payload. Instances are
 * built with the no-arg constructor plus setters, or duplicated through copy(). equals and
 * hashCode cover the same fields on top of whatever Persistable compares, so the two stay
 * consistent.
 */
package com.avast.bc.policy.settings.core.model.db;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
public class PolicyUpdate extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = Policy.class)
    private ByteString policyId;

    private BCLicenseFeature feature;

    private StationPlatform platform;

    private long revision;

    private long baseRevision;

    private ByteString updateData;

    public PolicyUpdate() {
    }

    /**
     * Shallow copy: id, version and valid go to the Persistable constructor and every other
     * reference is shared. Protobuf ByteString is immutable and the setters only swap references,
     * so one copy cannot change the other's ids or payload.
     */
    public PolicyUpdate(final PolicyUpdate other) {
        super(other.id, other.version, other.valid);

        this.companyId = other.companyId;

        this.policyId = other.policyId;

        this.feature = other.feature;

        this.platform = other.platform;

        this.revision = other.revision;

        this.baseRevision = other.baseRevision;

        this.updateData = other.updateData;
    }

    @Override
    public PolicyUpdate copy() {
        return new PolicyUpdate(this);
    }

    /**
     * Bean Validation rejects an instance whose company id is null; no other field carries a
     * constraint here.
     */
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getPolicyId() {
        return policyId;
    }

    public void setPolicyId(final ByteString policyId) {
        this.policyId = policyId;
    }

    public BCLicenseFeature getFeature() {
        return feature;
    }

    public void setFeature(final BCLicenseFeature feature) {
        this.feature = feature;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(final StationPlatform platform) {
        this.platform = platform;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(final long revision) {
        this.revision = revision;
    }

    public long getBaseRevision() {
        return baseRevision;
    }

    public void setBaseRevision(final long baseRevision) {
        this.baseRevision = baseRevision;
    }

    public ByteString getUpdateData() {
        return updateData;
    }

    public void setUpdateData(final ByteString updateData) {
        this.updateData = updateData;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // The exact same runtime class is required, so a subclass instance is never equal to a
        // plain PolicyUpdate even when its fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Persistable's own state is checked first, and the update fields are compared only when
        // it matches.
        if (!super.equals(o)) {
            return false;
        }

        final PolicyUpdate that = (PolicyUpdate) o;

        if (baseRevision != that.baseRevision) {
            return false;
        }

        if (revision != that.revision) {
            return false;
        }

        if (companyId != null ? !companyId.equals(that.companyId) : that.companyId != null) {
            return false;
        }

        // feature and platform are compared by reference, not with equals.
        if (feature != that.feature) {
            return false;
        }

        if (platform != that.platform) {
            return false;
        }

        if (policyId != null ? !policyId.equals(that.policyId) : that.policyId != null) {
            return false;
        }

        if (updateData != null ? !updateData.equals(that.updateData) : that.updateData != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();

        hash = 31 * hash + (companyId != null ? companyId.hashCode() : 0);

        hash = 31 * hash + (policyId != null ? policyId.hashCode() : 0);

        hash = 31 * hash + (feature != null ? feature.hashCode() : 0);

        hash = 31 * hash + (platform != null ? platform.hashCode() : 0);

        // Each long is folded into an int by XOR-ing its high and low halves; for example,
        // revision 0x100000005 gives 1 ^ 5 = 4.
        hash = 31 * hash + (int) (revision ^ (revision >>> 32));

        hash = 31 * hash + (int) (baseRevision ^ (baseRevision >>> 32));

        hash = 31 * hash + (updateData != null ? updateData.hashCode() : 0);

        return hash;
    }
}

/*
 * Persistent record of the revision counters a single station has for its policy data, linked
 * through foreign-key annotations to one company and one station. Besides the overall revision, it
 * keeps counters for the compiled policy, override and remover, a force-feature-remover value and
 * the id of the policy in use. The copy constructor and copy() carry over every field, including
 * the base id, version and valid. equals, hashCode and toString cover the fields declared here,
 * with equals and hashCode also deferring to the base class.
 */
package com.avast.bc.policy.settings.core.model.db;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

/**
 * Revision numbers of the policy data used by a single station.
 */
@Validable
public class PolicyRevision extends ByteStringPersistable implements BelongsToCompany {
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    private long revision;

    /**
     * Revision of compiled policy
     */
    private long policy;
    private long override;
    private long remover;

    private PolicyForceFeatureRemoverValue forceFeatureRemoverValue;

    /**
     * Id of policy in use for this station
     */
    private ByteString policyIdInUse;

    /**
     * Leaves both ids and policyIdInUse null and every counter at zero, so the company and station
     * ids must be set before the object passes validation.
     */
    public PolicyRevision() {
    }

    /**
     * Copy constructor, constructs a new instance with the same data.
     *
     * @param sourcePolicyRevision the instance to copy
     */
    public PolicyRevision(PolicyRevision sourcePolicyRevision) {
        // Passing id, version and valid to the superclass gives the copy the same identity and
        // version as the source.
        super(sourcePolicyRevision.id,
              sourcePolicyRevision.version,
              sourcePolicyRevision.valid
        );
        this.companyId = sourcePolicyRevision.companyId;
        this.stationId = sourcePolicyRevision.stationId;
        this.revision = sourcePolicyRevision.revision;
        this.policy = sourcePolicyRevision.policy;
        this.override = sourcePolicyRevision.override;
        this.remover = sourcePolicyRevision.remover;
        // References are shared, not cloned. For the ByteString ids this is harmless because
        // ByteString is immutable, while forceFeatureRemoverValue points to the same object as the
        // source's.
        this.forceFeatureRemoverValue = sourcePolicyRevision.forceFeatureRemoverValue;
        this.policyIdInUse = sourcePolicyRevision.policyIdInUse;
    }

    /**
     * The copy is built with the copy constructor instead of super.clone(), which the suppressed
     * inspection would otherwise flag.
     */
    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public PolicyRevision copy() {
        return new PolicyRevision(this);
    }

    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    @NotNull
    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public long getPolicy() {
        return policy;
    }

    public void setPolicy(long policy) {
        this.policy = policy;
    }

    public long getOverride() {
        return override;
    }

    public void setOverride(long override) {
        this.override = override;
    }

    public long getRemover() {
        return remover;
    }

    public void setRemover(long remover) {
        this.remover = remover;
    }

    public PolicyForceFeatureRemoverValue getForceFeatureRemoverValue() {
        return forceFeatureRemoverValue;
    }

    public void setForceFeatureRemoverValue(PolicyForceFeatureRemoverValue forceFeatureRemoverValue) {
        this.forceFeatureRemoverValue = forceFeatureRemoverValue;
    }

    public ByteString getPolicyIdInUse() {
        return policyIdInUse;
    }

    public void setPolicyIdInUse(ByteString policyIdInUse) {
        this.policyIdInUse = policyIdInUse;
    }

    @Override
    public int hashCode() {
        // Every field that equals compares is hashed here, so equal objects get equal hashes. For
        // example, a base hash h and a field hash f give 31 * h + f. The long counters are boxed
        // by the varargs call.
        return 31 * super.hashCode() + Objects.hashCode(companyId,
                                                        stationId,
                                                        revision,
                                                        policy,
                                                        override,
                                                        remover,
                                                        forceFeatureRemoverValue,
                                                        policyIdInUse
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing exact classes instead of using instanceof means an instance of a subclass
        // never equals a PolicyRevision, which keeps equals symmetric.
        if ((obj == null) || (this.getClass() != obj.getClass())) {
            return false;
        }

        // Base-class equality must hold before the fields declared here are looked at.
        if (!super.equals(obj)) {
            return false;
        }

        PolicyRevision other = (PolicyRevision) obj;

        // The long counters are boxed and compared by value, and null ids compare equal only to
        // null.
        return Objects.equal(companyId, other.companyId) &&
               Objects.equal(stationId, other.stationId) &&
               Objects.equal(revision, other.revision) &&
               Objects.equal(policy, other.policy) &&
               Objects.equal(override, other.override) &&
               Objects.equal(remover, other.remover) &&
               Objects.equal(forceFeatureRemoverValue, other.forceFeatureRemoverValue) &&
               Objects.equal(policyIdInUse, other.policyIdInUse);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("stationId", IdUtil.idAsString(stationId))
                .add("revision", revision)
                .add("policy", policy)
                .add("override", override)
                .add("remover", remover)
                .add("forceFeatureRemoverValue", forceFeatureRemoverValue)
                .add("policyIdInUse", IdUtil.idAsString(policyIdInUse))
                .toString();
    }

}

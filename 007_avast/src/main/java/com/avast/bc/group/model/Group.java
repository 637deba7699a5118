/*
 * Holds one persisted group: its company, optional parent group, device policy, two deprecated
 * policy references, and its name, description, type and mirror exclusion, with id, version and
 * validity passed to the base class. Each reference field carries an annotation naming the class
 * it points to. copy() goes through the copy constructor. equals and hashCode cover the base state
 * plus every field, so a group used as a hash key must not be changed while it is stored.
 */
package com.avast.bc.group.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Objects;

import javax.validation.constraints.Size;

@Validable
public class Group extends ByteStringPersistable implements BelongsToCompany {

	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;

	@ForeignObjectProperty(foreignClass = Group.class)
	private ByteString parentGroupId;

	@ForeignObjectProperty(foreignClass = DevicePolicyRecord.class)
	private ByteString devicePolicyId;

	@Deprecated
	@ForeignObjectProperty(foreignClassName = "com.avast.bc.policy.settings.core.model.Policy")
    private ByteString policyId;

	@Deprecated
    @ForeignObjectProperty(foreignClassName = "com.avast.bc.policy.settings.core.model.Policy")
	private ByteString effectivePolicyId;

	private boolean policyInherited;

	@Size(max = 255)
	private String name;

	@Size(max = 2048)
	private String description;

	private GroupType type;

	private MirrorExclusion mirrorExclusion;

	/**
	 * Leaves every field null or false, including type and mirrorExclusion, so isDefault and
	 * isUserDefined throw until setType is called.
	 */
	public Group() {
    }

    /**
     * Copies all ten fields one by one and hands the base fields to the parent constructor; the
     * ByteString ids are immutable, so sharing them between copy and source is harmless.
     */
    public Group(Group other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.parentGroupId = other.parentGroupId;
        this.policyId = other.policyId;
        this.effectivePolicyId = other.effectivePolicyId;
        this.policyInherited = other.policyInherited;
        this.name = other.name;
        this.description = other.description;
        this.type = other.type;
        this.mirrorExclusion = other.mirrorExclusion;
        this.devicePolicyId = other.devicePolicyId;
    }

	/**
	 * Sets only the structural references. name, description, devicePolicyId and policyId stay
	 * null and policyInherited stays false. mirrorExclusion defaults to OFF here, while the
	 * no-argument constructor leaves it null.
	 */
	public Group(ByteString id, long version, boolean valid, ByteString companyId, ByteString parentGroupId, GroupType type, ByteString effectivePolicyId) {
		super(id, version, valid);
		this.companyId = companyId;
		this.parentGroupId = parentGroupId;
		this.type = type;
		this.effectivePolicyId = effectivePolicyId;
		this.mirrorExclusion = MirrorExclusion.OFF;
	}

	@Override
	public Group copy() {
		return new Group(this);
	}

	public ByteString getCompanyId() {
		return companyId;
	}

	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}

	public ByteString getParentGroupId() {
		return parentGroupId;
	}

	public void setParentGroupId(ByteString parentGroupId) {
		this.parentGroupId = parentGroupId;
	}

	public ByteString getDevicePolicyId() {
		return devicePolicyId;
	}

	public void setDevicePolicyId(ByteString devicePolicyId) {
		this.devicePolicyId = devicePolicyId;
	}

	public ByteString getPolicyId() {
		return policyId;
	}

	public void setPolicyId(ByteString policyId) {
		this.policyId = policyId;
	}

    public ByteString getEffectivePolicyId() {
		return effectivePolicyId;
	}

    public void setEffectivePolicyId(ByteString effectivePolicyId) {
		this.effectivePolicyId = effectivePolicyId;
	}

	public boolean isPolicyInherited() {
		return policyInherited;
	}

	public void setPolicyInherited(boolean policyInherited) {
		this.policyInherited = policyInherited;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public GroupType getType() {
		return type;
	}

	public void setType(GroupType type) {
		this.type = type;
	}

	public MirrorExclusion getMirrorExclusion() {
		return this.mirrorExclusion;
	}

	public void setMirrorExclusion(MirrorExclusion mirrorExclusion) {
		this.mirrorExclusion = mirrorExclusion;
	}

	/**
	 * Calls equals on type, so type must be non-null here; a group built with the no-argument
	 * constructor throws until its type is set.
	 */
	@JsonIgnore
	public boolean isDefault() {
		return this.type.equals(GroupType.DEFAULT);
	}

	@JsonIgnore
	public boolean isUserDefined() {
		return this.type.equals(GroupType.USER_DEFINED);
	}

	/**
	 * Being a root depends only on the parent id, so clearing parentGroupId turns any group into a
	 * root.
	 */
	@JsonIgnore
	public boolean isRootGroup() {
		return parentGroupId == null;
	}

    /**
     * Accepts subclasses through instanceof and checks the base state through super.equals. It
     * then compares every field, with enums compared by identity, which is exact for enum
     * constants.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Group)) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }

        Group group = (Group) obj;

        return isPolicyInherited() == group.isPolicyInherited()
			&& Objects.equals(getCompanyId(), group.getCompanyId())
            && Objects.equals(getParentGroupId(), group.getParentGroupId())
			&& Objects.equals(getDevicePolicyId(), group.getDevicePolicyId())
			&& Objects.equals(getPolicyId(), group.getPolicyId())
			&& Objects.equals(getEffectivePolicyId(), group.getEffectivePolicyId())
            && Objects.equals(getName(), group.getName())
            && Objects.equals(getDescription(), group.getDescription())
            && getType() == group.getType()
			&& getMirrorExclusion() == group.getMirrorExclusion();
    }

    /**
     * Mixes the base hash with every field that equals compares, keeping the two methods in step.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getCompanyId(), getParentGroupId(), getDevicePolicyId(),
            getPolicyId(), getEffectivePolicyId(), isPolicyInherited(), getName(), getDescription(),
			getType(), getMirrorExclusion());
    }

    /**
     * Prints only id, version, validity and devicePolicyId, each id formatted through
     * IdUtil.idAsString; every other field is left out.
     */
    public String toStringDetailed() {
        return MoreObjects.toStringHelper(this)
            .add("id", IdUtil.idAsString(id))
            .add("version", version)
	        .add("valid", valid)
            .add("devicePolicyId", IdUtil.idAsString(devicePolicyId))
		    .toString();
	}
}

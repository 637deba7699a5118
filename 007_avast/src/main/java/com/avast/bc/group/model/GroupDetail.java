/*
 * Carries a group's own fields plus two values that Group lacks, the device policy name and a
 * station count, mapped with alias g and Group as its primary object. It converts both ways with
 * Group: the Group constructor fills the shared fields and leaves the extras empty, and asGroup
 * copies the shared fields back and drops the extras. It has no policyId or effectivePolicyId, so
 * a Group converted here and back loses both. Equality demands an exact class match.
 */
package com.avast.bc.group.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Validable
@CustomDto(customAlias = "g", primaryObject = Group.class)
public class GroupDetail extends ByteStringPersistable implements BelongsToCompany {

    public GroupDetail() {

    }

    /**
     * Used by copy(); it carries over every field, including devicePolicyName and stationCount.
     */
    public GroupDetail(GroupDetail other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.parentGroupId = other.parentGroupId;
        this.devicePolicyId = other.devicePolicyId;
        this.name = other.name;
        this.description = other.description;
        this.type = other.type;
        this.devicePolicyName = other.devicePolicyName;
        this.policyInherited = other.policyInherited;
        this.stationCount = other.stationCount;
        this.mirrorExclusion = other.mirrorExclusion;
    }

    /**
     * devicePolicyName and stationCount have no counterpart in Group, so they start as null and 0
     * until they are set.
     */
    public GroupDetail(Group group) {
        super(group.getId(), group.getVersion(), group.isValid());
        this.name = group.getName();
        this.description = group.getDescription();
        this.companyId = group.getCompanyId();
        this.parentGroupId = group.getParentGroupId();
        this.type = group.getType();
        this.devicePolicyId = group.getDevicePolicyId();
        this.policyInherited = group.isPolicyInherited();
        this.mirrorExclusion = group.getMirrorExclusion();
	    this.devicePolicyName = null;
        this.stationCount = 0;
    }

	/**
	 * Builds a fresh Group through its setters, so policyId and effectivePolicyId stay null, and
	 * devicePolicyName and stationCount are dropped. Example: a Group with policyId set, wrapped
	 * in a GroupDetail and turned back with asGroup, comes out with policyId null and no longer
	 * equals the original.
	 */
	public Group asGroup() {
        Group group = new Group();
        group.setId(id);
        group.setVersion(version);
        group.setValid(valid);
        group.setCompanyId(companyId);
        group.setParentGroupId(parentGroupId);
        group.setDevicePolicyId(devicePolicyId);
        group.setPolicyInherited(policyInherited);
        group.setName(name);
        group.setDescription(description);
        group.setType(type);
        group.setMirrorExclusion(mirrorExclusion);
        return group;
    }

	@Override
	public GroupDetail copy() {
		return new GroupDetail(this);
	}

	@Size(max = 255)
	private String name;

	@Size(max = 2048)
	private String description;

	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;

	@ForeignObjectProperty(foreignClass = Group.class)
	private ByteString parentGroupId;

	private GroupType type;

	@ForeignObjectProperty(foreignClass = DevicePolicyRecord.class)
	private ByteString devicePolicyId;

	/**
	 * Read from the column name under alias dp instead of a column of its own, and not treated as
	 * a foreign key.
	 */
	@ForeignObjectProperty(foreignClass = Group.class, customForeignName = "dp", realColumnName = "name", foreignKey = false)
	private String devicePolicyName;

	/**
	 * Read from the policy_inherited column under alias g, also without being a foreign key.
	 */
	@ForeignObjectProperty(foreignClass = Group.class, customForeignName = "g", realColumnName = "policy_inherited", foreignKey = false)
	private boolean policyInherited;

	/**
	 * Has no mapping annotation and no counterpart in Group, so it stays 0 unless set.
	 */
	private int stationCount;

	private MirrorExclusion mirrorExclusion;

	/**
	 * The constraint sits on the getter, so validation rejects a null name while the field itself
	 * may still be null in memory.
	 */
	@NotNull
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

	@NotNull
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

	public GroupType getType() {
		return type;
	}

	public void setType(GroupType type) {
		this.type = type;
	}

    public ByteString getDevicePolicyId() {
	    return devicePolicyId;
    }

    public void setDevicePolicyId(ByteString policyId) {
	    this.devicePolicyId = policyId;
    }

	public String getDevicePolicyName() {
		return devicePolicyName;
	}

	public void setDevicePolicyName(String devicePolicyName) {
		this.devicePolicyName = devicePolicyName;
	}

	public boolean isPolicyInherited() {
		return policyInherited;
	}

	public void setPolicyInherited(boolean policyInherited) {
		this.policyInherited = policyInherited;
	}

	public int getStationCount() {
		return stationCount;
	}

	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}

	/**
	 * Throws NullPointerException while type is null, which is the state after the no-argument
	 * constructor.
	 */
	@JsonIgnore
	public boolean isDefault() {
		return this.type.equals(GroupType.DEFAULT);
	}

	@JsonIgnore
	public boolean isUserDefined() {
		return this.type.equals(GroupType.USER_DEFINED);
	}

	@JsonIgnore
	public boolean isRootGroup() {
		return this.parentGroupId == null;
	}

	@JsonIgnore
	public boolean isSubGroup() {
		return !isRootGroup();
	}

    /**
     * If either side is null, the reference check is true only when both are null; otherwise
     * ByteString content equality decides. Example: null against a root gives true, null against a
     * subgroup gives false, and two ByteStrings with equal bytes give true.
     */
    @JsonIgnore
    public boolean hasSameParent(ByteString parentId) {
        if (parentId == null || this.parentGroupId == null) {
            return parentId == this.parentGroupId;
        } else {
            return parentId.equals(this.parentGroupId);
        }
    }

	public MirrorExclusion getMirrorExclusion() {
		return this.mirrorExclusion;
	}

	public void setMirrorExclusion(MirrorExclusion mirrorExclusion) {
		this.mirrorExclusion = mirrorExclusion;
	}

    /**
     * Guava's Objects.hashCode over the fields that equals compares, added to 31 times the base
     * hash.
     */
    @Override
    public int hashCode() {
	    final int prime = 31;

	    return prime * super.hashCode() + Objects.hashCode(companyId, parentGroupId, devicePolicyId,
            name, description, type, devicePolicyName, policyInherited, stationCount, mirrorExclusion);
    }

    /**
     * Requires exactly the same class, so a subclass instance never equals a GroupDetail, unlike
     * Group's instanceof check. The primitives are boxed for Objects.equal, which compares their
     * values.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        GroupDetail other = (GroupDetail) obj;

        return Objects.equal(companyId, other.companyId)
		    && Objects.equal(parentGroupId, other.parentGroupId)
            && Objects.equal(devicePolicyId, other.devicePolicyId)
            && Objects.equal(name, other.name)
            && Objects.equal(description, other.description)
            && Objects.equal(type, other.type)
		    && Objects.equal(mirrorExclusion, other.mirrorExclusion)
		    && Objects.equal(devicePolicyName, other.devicePolicyName)
		    && Objects.equal(policyInherited, other.policyInherited)
		    && Objects.equal(stationCount, other.stationCount);
    }

    /**
     * Lists the group fields, formatting ids through IdUtil.idAsString, but leaves out the base
     * id, version and validity.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("companyId", IdUtil.idAsString(companyId))
	        .add("parentGroupId", IdUtil.idAsString(parentGroupId))
            .add("devicePolicyId", IdUtil.idAsString(devicePolicyId))
            .add("name", name)
            .add("description", description)
            .add("type", type)
            .add("mirrorExclusion", mirrorExclusion)
		    .add("devicePolicyName", devicePolicyName)
		    .add("policyInherited", policyInherited)
		    .add("stationCount", stationCount)
            .toString();
	}
}

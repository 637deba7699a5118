package com.avast.bc.common.model.db;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.settings.core.model.Policy;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Persisted group of stations that belongs to one company. Groups form a tree through
 * parentGroupId; a group without a parent is a root. policyId is the group's own policy, null when
 * the group inherits the policy of its parent. Fields added here must also be added to the copy
 * constructor, equals, hashCode and toString.
 */
@Validable
public class Group extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = Group.class)
    private ByteString parentGroupId;

    @ForeignObjectProperty(foreignClass = Policy.class)
    private ByteString policyId;

    @Size(max = 255)
    private String name;

    @Size(max = 2048)
    private String description;

    private GroupType type;

    public Group() {
    }

    /**
     * Copies every field; ByteString and String are immutable, so the copy shares no mutable state.
     */
    public Group(Group other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.parentGroupId = other.parentGroupId;
        this.policyId = other.policyId;
        this.name = other.name;
        this.description = other.description;
        this.type = other.type;
    }

    public Group(ByteString id, long version, boolean valid, ByteString companyId, ByteString parentGroupId,
            GroupType type, ByteString policyId) {
        super(id, version, valid);
        this.companyId = companyId;
        this.parentGroupId = parentGroupId;
        this.type = type;
        this.policyId = policyId;
    }

    @Override
    public Group copy() {
        return new Group(this);
    }

    @Override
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

    public ByteString getPolicyId() {
        return policyId;
    }

    public void setPolicyId(ByteString policyId) {
        this.policyId = policyId;
    }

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

    public GroupType getType() {
        return type;
    }

    public void setType(GroupType type) {
        this.type = type;
    }

    /**
     * Throws NullPointerException while type is unset, as does isUserDefined.
     */
    @JsonIgnore
    public boolean isDefault() {
        return type.equals(GroupType.DEFAULT);
    }

    @JsonIgnore
    public boolean isUserDefined() {
        return type.equals(GroupType.USER_DEFINED);
    }

    @JsonIgnore
    public boolean isRootGroup() {
        return parentGroupId == null;
    }

    /**
     * Whether the group has the given policy assigned as its own: both null (no own policy, the
     * policy is inherited) also counts as the same.
     */
    public boolean hasSamePolicy(ByteString otherPolicyId) {
        return Objects.equal(policyId, otherPolicyId);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode()
                + Objects.hashCode(companyId, parentGroupId, policyId, name, description, type);
    }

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
        Group other = (Group) obj;
        return Objects.equal(this.companyId, other.companyId)
                && Objects.equal(this.parentGroupId, other.parentGroupId)
                && Objects.equal(this.policyId, other.policyId)
                && Objects.equal(this.name, other.name)
                && Objects.equal(this.description, other.description)
                && Objects.equal(this.type, other.type);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("version", version)
                .add("valid", valid)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("parentGroupId", IdUtil.idAsString(parentGroupId))
                .add("policyId", IdUtil.idAsString(policyId))
                .add("name", name)
                .add("description", description)
                .add("type", type)
                .toString();
    }
}

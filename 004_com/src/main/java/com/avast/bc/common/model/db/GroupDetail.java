/*
 * Holds a company's group together with values computed outside the group itself: the policy
 * actually in effect, its name, whether it is inherited, and the number of stations. It can be
 * built from a plain Group, which clears those computed values, and turned back into a Group with
 * asGroup, which drops them. Copies share field references with the source. equals and hashCode
 * cover the Persistable state plus all ten fields here, so two details of the same group differ if
 * any computed value differs.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.validation.annotation.Validable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Validable
@CustomDto(primaryObject = Group.class, customAlias = "g")
public class GroupDetail extends Persistable implements BelongsToCompany {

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

    /**
     * The three effective-policy fields share the mapping name real_policy_mapping and are not
     * marked as foreign keys.
     */
    @ForeignObjectProperty(foreignClass = Group.class, foreignKey = false, customForeignName = "real_policy_mapping")
    private ByteString realPolicyId;

    @ForeignObjectProperty(foreignClass = Group.class, foreignKey = false, customForeignName = "real_policy_mapping")
    private String realPolicyName;

    @ForeignObjectProperty(foreignClass = Group.class, foreignKey = false, customForeignName = "real_policy_mapping")
    private boolean policyInherited;

    /**
     * Carries no mapping annotation; the Group constructor sets it to 0 and callers fill it in
     * with setStationCount.
     */
    private int stationCount;

    public GroupDetail() {
        // Fields still hold their defaults here, so policyId is always null and a fresh instance
        // starts with policyInherited true.
        policyInherited = policyId == null;
    }

    /**
     * Field-by-field copy that shares references; the ByteString and String values are immutable.
     */
    public GroupDetail(GroupDetail other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.parentGroupId = other.parentGroupId;
        this.policyId = other.policyId;
        this.name = other.name;
        this.description = other.description;
        this.type = other.type;
        this.realPolicyId = other.realPolicyId;
        this.realPolicyName = other.realPolicyName;
        this.policyInherited = other.policyInherited;
        this.stationCount = other.stationCount;
    }

    /**
     * Only persisted group fields are taken; the effective policy id and name stay null and
     * policyInherited is true exactly when the group has no policy of its own.
     */
    public GroupDetail(Group other) {
        super(other.getId(), other.getVersion(), other.isValid());
        this.name = other.getName();
        this.description = other.getDescription();
        this.companyId = other.getCompanyId();
        this.parentGroupId = other.getParentGroupId();
        this.type = other.getType();
        this.policyId = other.getPolicyId();
        this.realPolicyId = null;
        this.realPolicyName = null;
        this.policyInherited = policyId == null;
        this.stationCount = 0;
    }

    /**
     * Inverse of the Group constructor for persisted fields only; realPolicyId, realPolicyName,
     * policyInherited and stationCount are lost, so a round trip through GroupDetail(Group) resets
     * them.
     */
    public Group asGroup() {
        Group g = new Group();
        g.setId(id);
        g.setVersion(version);
        g.setValid(valid);
        g.setCompanyId(companyId);
        g.setParentGroupId(parentGroupId);
        g.setPolicyId(policyId);
        g.setName(name);
        g.setDescription(description);
        g.setType(type);
        return g;
    }

    @Override
    public GroupDetail copy() {
        return new GroupDetail(this);
    }

    /**
     * Validation constraint: a group name must be present.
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

    public GroupType getType() {
        return type;
    }

    public void setType(GroupType type) {
        this.type = type;
    }

    public ByteString getPolicyId() {
        return policyId;
    }

    public void setPolicyId(ByteString policyId) {
        this.policyId = policyId;
    }

    public ByteString getRealPolicyId() {
        return realPolicyId;
    }

    public void setRealPolicyId(ByteString realPolicyId) {
        this.realPolicyId = realPolicyId;
    }

    public String getRealPolicyName() {
        return realPolicyName;
    }

    public void setRealPolicyName(String realPolicyName) {
        this.realPolicyName = realPolicyName;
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

    @JsonIgnore
    public boolean isDefault() {
        // Needs type to be set; with a null type the equals call throws NullPointerException.
        return type.equals(GroupType.DEFAULT);
    }

    @JsonIgnore
    public boolean isUserDefined() {
        return type.equals(GroupType.USER_DEFINED);
    }

    @JsonIgnore
    public boolean isRootGroup() {
        // A group without a parent counts as a root; isSubGroup is always the exact opposite.
        return parentGroupId == null;
    }

    @JsonIgnore
    public boolean isSubGroup() {
        return parentGroupId != null;
    }

    // Compares the given parent id with this group's parent id:
    //     * both null -> true
    //     * both not null -> compared by value
    //     * one of them null -> false
    @JsonIgnore
    public boolean hasSameParent(ByteString that) {
        if (that == null || parentGroupId == null) {
            return that == parentGroupId;
        } else {
            return that.equals(parentGroupId);
        }
    }

    @Override
    public int hashCode() {
        // Adds the superclass hash times 31 to a Guava hash over the same ten fields equals
        // compares, so equal objects get equal hashes.
        return 31 * super.hashCode()
                + Objects.hashCode(
                companyId,
                parentGroupId,
                policyId,
                name,
                description,
                type,
                realPolicyId,
                realPolicyName,
                policyInherited,
                stationCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass instead of instanceof, so an instance of a subclass never equals a
        // GroupDetail.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        GroupDetail other = (GroupDetail) obj;
        return Objects.equal(this.companyId, other.companyId)
                && Objects.equal(this.parentGroupId, other.parentGroupId)
                && Objects.equal(this.policyId, other.policyId)
                && Objects.equal(this.name, other.name)
                && Objects.equal(this.description, other.description)
                && Objects.equal(this.type, other.type)
                && Objects.equal(this.realPolicyId, other.realPolicyId)
                && Objects.equal(this.realPolicyName, other.realPolicyName)
                && Objects.equal(this.policyInherited, other.policyInherited)
                && Objects.equal(this.stationCount, other.stationCount);
    }

    @Override
    public String toString() {
        // Id fields go through IdUtil.idAsString rather than the raw ByteString text.
        return Objects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("parentGroupId", IdUtil.idAsString(parentGroupId))
                .add("policyId", IdUtil.idAsString(policyId))
                .add("name", name)
                .add("description", description)
                .add("type", type)
                .add("realPolicyId", IdUtil.idAsString(realPolicyId))
                .add("realPolicyName", realPolicyName)
                .add("policyInherited", policyInherited)
                .add("stationCount", stationCount)
                .toString();
    }
}

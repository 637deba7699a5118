/*
 * Stores one deployment group record: its owning company, a parent group, a deployment config, a
 * separate groupId and a name. Groups form a tree through parentId, which points at another
 * RemoteDeploymentGroup; a group with a null parent counts as a root. Objects come from
 * constructors and setters, from the nested Builder, or from copy. The copy constructor and
 * Builder carry all five fields, and equals and hashCode compare those fields together with
 * superclass state.
 */
package com.avast.bc.remotedeployment.model.db;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
public class RemoteDeploymentGroup extends ByteStringPersistable implements BelongsToCompany {
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /**
     * Points at another group of this same class; null marks this group as a root, which is the
     * sole test isRootGroup applies.
     */
    @ForeignObjectProperty(foreignClass = RemoteDeploymentGroup.class)
    private ByteString parentId;

    @ForeignObjectProperty(foreignClass = RemoteDeploymentConfig.class)
    private ByteString deploymentConfigId;

    /**
     * Unlike the three ids above, groupId has no foreign-object annotation, and groupName is plain
     * text.
     */
    private ByteString groupId;
    private String groupName;

    public RemoteDeploymentGroup() {
    }

    public RemoteDeploymentGroup(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Shares field references with the source; ByteString and String are immutable, so later
     * setter calls on either object leave the other unchanged.
     */
    public RemoteDeploymentGroup(RemoteDeploymentGroup remoteDeploymentGroup) {
        super(remoteDeploymentGroup.id, remoteDeploymentGroup.version, remoteDeploymentGroup.valid);
        this.companyId = remoteDeploymentGroup.companyId;
        this.parentId = remoteDeploymentGroup.parentId;
        this.deploymentConfigId = remoteDeploymentGroup.deploymentConfigId;
        this.groupId = remoteDeploymentGroup.groupId;
        this.groupName = remoteDeploymentGroup.groupName;
    }

    /**
     * Private, so the only way to reach this constructor is through Builder.build.
     */
    private RemoteDeploymentGroup(Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.parentId = builder.parentId;
        this.deploymentConfigId = builder.deploymentConfigId;
        this.groupId = builder.groupId;
        this.groupName = builder.groupName;
    }

    /**
     * Declared to return Persistable, so a caller that needs a RemoteDeploymentGroup must cast the
     * result.
     */
    @Override
    public Persistable copy() {
        return new RemoteDeploymentGroup(this);
    }

    /**
     * Only parentId decides: any non-null value makes this a non-root group, whatever the other
     * fields hold.
     */
    public boolean isRootGroup() {
        return parentId == null;
    }

    /**
     * A validation constraint, not a runtime check; setCompanyId and the Builder both accept null.
     */
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getParentId() {
        return parentId;
    }

    public void setParentId(ByteString parentId) {
        this.parentId = parentId;
    }

    public ByteString getDeploymentConfigId() {
        return deploymentConfigId;
    }

    public void setDeploymentConfigId(ByteString deploymentConfigId) {
        this.deploymentConfigId = deploymentConfigId;
    }

    public ByteString getGroupId() {
        return groupId;
    }

    public void setGroupId(ByteString groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Prints the ByteString ids in their default form, not through IdUtil as the device class
     * does, and leaves out id, version and valid.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", companyId)
                .add("parentId", parentId)
                .add("deploymentConfigId", deploymentConfigId)
                .add("groupId", groupId)
                .add("groupName", groupName)
                .toString();
    }

    /**
     * Example: if super.hashCode() is 3 and the field hash is 4, the result is 31 * 3 + 4 = 97;
     * equal groups give equal results because the same five fields feed both methods.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        return prime * result + Objects.hashCode(
                companyId,
                parentId,
                deploymentConfigId,
                groupId,
                groupName
        );
    }

    /**
     * Requires the exact same class, then equal superclass state, then equal values in all five
     * fields, with two nulls counted as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        if (!super.equals(obj))
            return false;
        RemoteDeploymentGroup other = (RemoteDeploymentGroup) obj;
        return Objects.equal(companyId, other.companyId) &&
                Objects.equal(parentId, other.parentId) &&
                Objects.equal(deploymentConfigId, other.deploymentConfigId) &&
                Objects.equal(groupId, other.groupId) &&
                Objects.equal(groupName, other.groupName);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(RemoteDeploymentGroup remoteDeploymentGroup) {
        return new Builder(remoteDeploymentGroup);
    }

    public static class Builder {
        private ByteString id;
        private long version;
        /**
         * Starts as true, so built groups are valid unless withValid(false) is called.
         */
        private boolean valid = true;

        private ByteString companyId;
        private ByteString parentId;
        private ByteString deploymentConfigId;
        private ByteString groupId;
        private String groupName;

        private Builder() {
        }

        /**
         * Copies identity and all five fields; newBuilder(group) calls this, and a null argument
         * throws NullPointerException on the first read.
         */
        public Builder(RemoteDeploymentGroup remoteDeploymentGroup) {
            this.id = remoteDeploymentGroup.id;
            this.version = remoteDeploymentGroup.version;
            this.valid = remoteDeploymentGroup.valid;
            this.companyId = remoteDeploymentGroup.companyId;
            this.parentId = remoteDeploymentGroup.parentId;
            this.deploymentConfigId = remoteDeploymentGroup.deploymentConfigId;
            this.groupId = remoteDeploymentGroup.groupId;
            this.groupName = remoteDeploymentGroup.groupName;
        }

        public Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        public Builder withVersion(long version) {
            this.version = version;
            return this;
        }

        public Builder withValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public Builder withCompanyId(ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withParentId(ByteString parentId) {
            this.parentId = parentId;
            return this;
        }

        public Builder withDeploymentConfigId(ByteString deploymentConfigId) {
            this.deploymentConfigId = deploymentConfigId;
            return this;
        }

        public Builder withGroupId(ByteString groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder withGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        /**
         * Each call returns a new group from the builder's current values, so one builder can
         * produce several groups.
         */
        public RemoteDeploymentGroup build() {
            return new RemoteDeploymentGroup(this);
        }
    }
}

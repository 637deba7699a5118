/*
 * Holds one remote-deployment configuration as a persistable entity, with a ByteString id, a
 * version and a valid flag taken from ByteStringPersistable. Besides the owning company and the
 * creator id, it records four timestamps: creation, scan start, deploy start and finish. It also
 * keeps a scan type with its parameters, credentials and package settings as strings, the current
 * RemoteDeploymentStep and RemoteDeploymentState, and a cloneAdGroups flag. Entities come from the
 * constructors, from copy(), or from the nested Builder, whose build() passes the builder to a
 * private constructor. The timestamp getters turn an unset value into 0, while equals, hashCode
 * and toString work on the raw nullable fields.
 */
package com.avast.bc.remotedeployment.model.db;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.remotedeployment.model.RemoteDeploymentScanType;
import com.avast.bc.remotedeployment.model.RemoteDeploymentState;
import com.avast.bc.remotedeployment.model.RemoteDeploymentStep;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

/**
 * Implements BelongsToCompany through getCompanyId. RemoteDeploymentAgent points to this entity
 * through its deploymentConfigId field.
 */
@Validable
public class RemoteDeploymentConfig extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Annotated with Company as the referenced class; only the id is stored here.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /**
     * Creator's id as a ByteString. Unlike companyId it has no foreign-class annotation, but
     * toString still prints it through IdUtil.idAsString.
     */
    private ByteString createdBy;

    /**
     * The four timestamp fields are nullable Longs, and their getters report null as 0.
     */
    private Long createdOn;

    private Long scanStartedAt;

    private Long deployStartedAt;

    private Long finishedAt;

    private RemoteDeploymentScanType scanType;

    /**
     * scanParameters, credentials and packages are plain strings here; this class neither parses
     * nor checks them.
     */
    private String scanParameters;

    private String credentials;

    private String packages;

    /**
     * step and deploymentState are separate enum-typed fields, each set and read on its own;
     * nothing in this class ties one to the other.
     */
    private RemoteDeploymentStep step;

    private RemoteDeploymentState deploymentState;

    private Boolean cloneAdGroups;

    public RemoteDeploymentConfig() {
    }

    /**
     * Sets only the inherited id, version and valid. Every field declared here starts null, so the
     * timestamp getters return 0 and the other getters return null.
     */
    public RemoteDeploymentConfig(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies field by field, including the inherited id, version and valid. It shares the other
     * entity's field references rather than copying their contents.
     */
    public RemoteDeploymentConfig(RemoteDeploymentConfig other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.createdBy = other.createdBy;
        this.createdOn = other.createdOn;
        this.scanStartedAt = other.scanStartedAt;
        this.deployStartedAt = other.deployStartedAt;
        this.finishedAt = other.finishedAt;
        this.scanType = other.scanType;
        this.scanParameters = other.scanParameters;
        this.credentials = other.credentials;
        this.packages = other.packages;
        this.step = other.step;
        this.deploymentState = other.deploymentState;
        this.cloneAdGroups = other.cloneAdGroups;
    }

    /**
     * Reachable only from Builder.build(). It takes the builder's fields as they are at that
     * moment, so later builder calls do not change this entity.
     */
    private RemoteDeploymentConfig(Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.createdBy = builder.createdBy;
        this.createdOn = builder.createdOn;
        this.scanStartedAt = builder.scanStartedAt;
        this.deployStartedAt = builder.deployStartedAt;
        this.finishedAt = builder.finishedAt;
        this.scanType = builder.scanType;
        this.scanParameters = builder.scanParameters;
        this.credentials = builder.credentials;
        this.packages = builder.packages;
        this.step = builder.step;
        this.deploymentState = builder.deploymentState;
        this.cloneAdGroups = builder.cloneAdGroups;

    }

    /**
     * Returns a new instance through the copy constructor. While neither object is changed, the
     * copy equals this one and has the same hash.
     */
    public RemoteDeploymentConfig copy() {
        return new RemoteDeploymentConfig(this);
    }


    @Override
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(ByteString createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Returns 0 for an unset value and never null. The conditional unboxes createdOn to long and
     * boxes the result again, so a stored 1500 comes back as 1500 and null comes back as 0.
     */
    public Long getCreatedOn() {
        return createdOn == null ? 0 : createdOn;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Follows the same null-to-0 rule as getCreatedOn. A caller cannot tell an unset scan start
     * from one stored as 0, but equals can, since it compares the raw fields.
     */
    public Long getScanStartedAt() {
        return scanStartedAt == null ? 0 : scanStartedAt;
    }

    public void setScanStartedAt(Long scanStartedAt) {
        this.scanStartedAt = scanStartedAt;
    }

    public Long getDeployStartedAt() {
        return deployStartedAt == null ? 0 : deployStartedAt;
    }

    public void setDeployStartedAt(Long deployStartedAt) {
        this.deployStartedAt = deployStartedAt;
    }

    /**
     * Follows the same null-to-0 rule. A config with no finish time yields 0 here but prints as
     * null in toString.
     */
    public Long getFinishedAt() {
        return finishedAt == null ? 0 : finishedAt;
    }

    public void setFinishedAt(Long finishedAt) {
        this.finishedAt = finishedAt;
    }

    public RemoteDeploymentScanType getScanType() {
        return scanType;
    }

    public void setScanType(RemoteDeploymentScanType scanType) {
        this.scanType = scanType;
    }

    public String getScanParameters() {
        return scanParameters;
    }

    public void setScanParameters(String scanParameters) {
        this.scanParameters = scanParameters;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    /**
     * The getter and setter use different names for the packages field, and the builder sets it
     * through withPackages. All three read or write the same string.
     */
    public String getPackagesConfiguration() {
        return packages;
    }

    public void setPackageConfiguration(String packages) {
        this.packages = packages;
    }

    public RemoteDeploymentStep getStep() {
        return step;
    }

    public void setStep(RemoteDeploymentStep step) {
        this.step = step;
    }

    public RemoteDeploymentState getDeploymentState() {
        return deploymentState;
    }

    public void setDeploymentState(RemoteDeploymentState deploymentState) {
        this.deploymentState = deploymentState;
    }

    public Boolean getCloneAdGroups() {
        return cloneAdGroups;
    }

    public void setCloneAdGroups(Boolean cloneAdGroups) {
        this.cloneAdGroups = cloneAdGroups;
    }

    /**
     * Prints every field as stored, including null timestamps. The two ByteString ids go through
     * IdUtil.idAsString.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("createdBy", IdUtil.idAsString(createdBy))
                .add("createdOn", createdOn)
                .add("scanStartedAt", scanStartedAt)
                .add("deployStartedAt", deployStartedAt)
                .add("finishedAt", finishedAt)
                .add("scanType", scanType)
                .add("scanParameters", scanParameters)
                .add("credentials", credentials)
                .add("packages", packages)
                .add("step", step)
                .add("deploymentState", deploymentState)
                .add("cloneAdGroups", cloneAdGroups)
                .toString();
    }

    /**
     * Combines the inherited hash with the hash of all thirteen fields that equals compares, so
     * equal configs hash the same.
     */
    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(companyId, createdBy, createdOn, scanStartedAt, deployStartedAt, finishedAt, scanType, scanParameters, credentials, packages, step, deploymentState, cloneAdGroups);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because the classes must match exactly, a subclass instance never equals a plain
        // RemoteDeploymentConfig.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Inherited state is compared by ByteStringPersistable.equals before any field declared
        // here.
        if (!super.equals(obj)) {
            return false;
        }
        RemoteDeploymentConfig other = (RemoteDeploymentConfig) obj;
        // Compares the raw nullable fields, so a null timestamp and a stored 0 make two configs
        // unequal even though their getters return the same value.
        return Objects.equal(companyId, other.companyId) &&
                Objects.equal(createdBy, other.createdBy) &&
                Objects.equal(createdOn, other.createdOn) &&
                Objects.equal(scanStartedAt, other.scanStartedAt) &&
                Objects.equal(deployStartedAt, other.deployStartedAt) &&
                Objects.equal(finishedAt, other.finishedAt) &&
                Objects.equal(scanType, other.scanType) &&
                Objects.equal(scanParameters, other.scanParameters) &&
                Objects.equal(credentials, other.credentials) &&
                Objects.equal(packages, other.packages) &&
                Objects.equal(step, other.step) &&
                Objects.equal(deploymentState, other.deploymentState) &&
                Objects.equal(cloneAdGroups, other.cloneAdGroups);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Starts a builder filled with every field of an existing entity, including id, version and
     * valid, so a changed copy can be built without modifying the source.
     */
    public static Builder newBuilder(RemoteDeploymentConfig remoteDeploymentConfig) {
        return new Builder(remoteDeploymentConfig);
    }


    /**
     * Mutable holder for all fields. Each with method sets one field and returns this, so calls
     * can be chained. Each build() call returns a new, separate entity.
     */
    public static class Builder {

        private ByteString id;
        private long version;
        /**
         * A fresh builder gives a valid entity with version 0 and a null id unless withValid,
         * withVersion or withId override them.
         */
        private boolean valid = true;
        private ByteString createdBy;
        private Long createdOn;
        private Long scanStartedAt;
        private Long deployStartedAt;
        private Long finishedAt;
        private ByteString companyId;
        private RemoteDeploymentScanType scanType;
        private String scanParameters;
        private String credentials;
        private String packages;
        private RemoteDeploymentStep step;
        private RemoteDeploymentState deploymentState;
        private Boolean cloneAdGroups;

        /**
         * Private, so fresh builders come only from newBuilder().
         */
        private Builder() {
        }

        /**
         * Public counterpart of newBuilder(other). It copies the entity's raw fields, so unset
         * timestamps stay null here rather than becoming 0.
         */
        public Builder(RemoteDeploymentConfig other) {
            this.id = other.id;
            this.version = other.version;
            this.valid = other.valid;
            this.companyId = other.companyId;
            this.createdBy = other.createdBy;
            this.createdOn = other.createdOn;
            this.scanStartedAt = other.scanStartedAt;
            this.deployStartedAt = other.deployStartedAt;
            this.finishedAt = other.finishedAt;
            this.scanType = other.scanType;
            this.scanParameters = other.scanParameters;
            this.credentials = other.credentials;
            this.packages = other.packages;
            this.step = other.step;
            this.deploymentState = other.deploymentState;
            this.cloneAdGroups = other.cloneAdGroups;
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

        public Builder withCreatedBy(ByteString createdBy) {
            this.createdBy = createdBy;
            return this;
        }

        public Builder withCreatedOn(Long createdOn) {
            this.createdOn = createdOn;
            return this;
        }

        public Builder withScanStartedAt(Long scanStartedAt) {
            this.scanStartedAt = scanStartedAt;
            return this;
        }

        public Builder withDeployStartedAt(Long deployStartedAt) {
            this.deployStartedAt = deployStartedAt;
            return this;
        }

        public Builder withFinishedAt(Long finishedAt) {
            this.finishedAt = finishedAt;
            return this;
        }

        public Builder withScanType(RemoteDeploymentScanType scanType) {
            this.scanType = scanType;
            return this;
        }

        public Builder withScanParameters(String scanParameters) {
            this.scanParameters = scanParameters;
            return this;
        }

        public Builder withCredentials(String credentials) {
            this.credentials = credentials;
            return this;
        }

        public Builder withPackages(String packages) {
            this.packages = packages;
            return this;
        }

        /**
         * Sets the step field; the parameter name differs from the field, but the value is stored
         * in step.
         */
        public Builder withStep(RemoteDeploymentStep configurationState) {
            this.step = configurationState;
            return this;
        }

        public Builder withDeploymentState(RemoteDeploymentState deploymentState) {
            this.deploymentState = deploymentState;
            return this;
        }

        public Builder withCloneAdGroups(Boolean cloneAdGroups) {
            this.cloneAdGroups = cloneAdGroups;
            return this;
        }

        public RemoteDeploymentConfig build() {
            return new RemoteDeploymentConfig(this);
        }

    }
}

/*
 * Holds one remote-deployment agent record as a persistable entity, with a ByteString id, a
 * version and a valid flag taken from ByteStringPersistable. It links a company, a
 * RemoteDeploymentConfig, a MasterAgent and a Station by their ByteString ids, and it carries an
 * adAccessible flag, a retry count and an error code. Instances come from the constructors, from
 * copy(), or from the nested Builder, whose build() passes the builder to a private constructor.
 * newBuilder(existing) fills a builder from an entity, so a changed copy can be built without
 * modifying the original.
 */
package com.avast.bc.remotedeployment.model.db;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.masteragent.model.db.MasterAgent;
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
 * Implements BelongsToCompany through getCompanyId. equals and hashCode both check the inherited
 * state through super and then every field declared here.
 */
@Validable
public class RemoteDeploymentAgent extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Each of the four id fields is annotated with the entity class it refers to. The field holds
     * only the raw ByteString id, not the object itself.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = RemoteDeploymentConfig.class)
    private ByteString deploymentConfigId;

    @ForeignObjectProperty(foreignClass = MasterAgent.class)
    private ByteString masterAgentId;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    private Boolean adAccessible;

    private Integer retries;

    private Long errCode;

    public RemoteDeploymentAgent() {
    }

    /**
     * Sets only the inherited id, version and valid. Every field declared here stays null, so
     * getRetries returns 0 and the other getters return null until they are set.
     */
    public RemoteDeploymentAgent(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies field by field and reads the other entity's inherited id, version and valid directly.
     * The new object shares the same field references; ByteString and the boxed types are
     * immutable values.
     */
    public RemoteDeploymentAgent(RemoteDeploymentAgent other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.deploymentConfigId = other.deploymentConfigId;
        this.masterAgentId = other.masterAgentId;
        this.stationId = other.stationId;
        this.adAccessible = other.adAccessible;
        this.retries = other.retries;
        this.errCode = other.errCode;
    }

    /**
     * Reachable only from Builder.build(). It takes the builder's fields as they are at that
     * moment, so later builder calls do not change the built entity.
     */
    private RemoteDeploymentAgent(Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.deploymentConfigId = builder.deploymentConfigId;
        this.masterAgentId = builder.masterAgentId;
        this.stationId = builder.stationId;
        this.adAccessible = builder.adAccessible;
        this.retries = builder.retries;
        this.errCode = builder.errCode;
    }

    /**
     * Returns a new instance through the copy constructor. While neither object is changed, the
     * copy equals this one and has the same hashCode.
     */
    public RemoteDeploymentAgent copy() {
        return new RemoteDeploymentAgent(this);
    }


    @Override
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getDeploymentConfigId() {
        return deploymentConfigId;
    }

    public void setDeploymentConfigId(ByteString deploymentConfigId) {
        this.deploymentConfigId = deploymentConfigId;
    }

    public ByteString getMasterAgentId() {
        return masterAgentId;
    }

    public void setMasterAgentId(ByteString masterAgentId) {
        this.masterAgentId = masterAgentId;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
    }

    public Boolean getAdAccessible() {
        return adAccessible;
    }

    public void setAdAccessible(Boolean adAccessible) {
        this.adAccessible = adAccessible;
    }

    /**
     * Maps a null retry count to 0 so callers get a primitive int. An entity built without
     * withRetries gives 0, and one built with withRetries(3) gives 3. equals and hashCode use the
     * raw field, so a null count and an explicit 0 make two entities unequal even though this
     * getter returns 0 for both.
     */
    public int getRetries() {
        return retries == null ? 0 : retries;
    }

    public void setRetries(Integer retries) {
        this.retries = retries;
    }

    public Long getErrCode() {
        return errCode;
    }

    public void setErrCode(Long errCode) {
        this.errCode = errCode;
    }

    /**
     * Renders id fields through IdUtil.idAsString instead of the ByteString default form. retries
     * is printed raw, so an unset count shows as null, not 0.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("deploymentConfigId", IdUtil.idAsString(deploymentConfigId))
                .add("masterAgentId", IdUtil.idAsString(masterAgentId))
                .add("stationId", IdUtil.idAsString(stationId))
                .add("adAccessible", adAccessible)
                .add("retries", retries)
                .add("errCode", errCode)
                .toString();
    }

    /**
     * Combines the inherited hash with Guava's hash of the same seven fields that equals compares,
     * so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(companyId, deploymentConfigId, masterAgentId, stationId, adAccessible, retries, errCode);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because the classes must match exactly, a subclass instance is never equal to a plain
        // RemoteDeploymentAgent, even when every field is identical.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Inherited state is checked first by ByteStringPersistable.equals, before the fields
        // declared here.
        if (!super.equals(obj)) {
            return false;
        }
        RemoteDeploymentAgent other = (RemoteDeploymentAgent) obj;
        return Objects.equal(companyId, other.companyId) &&
                Objects.equal(deploymentConfigId, other.deploymentConfigId) &&
                Objects.equal(stationId, other.stationId) &&
                Objects.equal(masterAgentId, other.masterAgentId) &&
                Objects.equal(adAccessible, other.adAccessible) &&
                Objects.equal(retries, other.retries) &&
                Objects.equal(errCode, other.errCode);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Starts a builder filled with every field of the given entity, including id, version and
     * valid. The entity itself is not modified.
     */
    public static Builder newBuilder(RemoteDeploymentAgent remoteDeploymentAgent) {
        return new Builder(remoteDeploymentAgent);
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
        private ByteString companyId;
        private ByteString deploymentConfigId;
        private ByteString masterAgentId;
        private ByteString stationId;
        private Boolean adAccessible;
        private Integer retries;
        private Long errCode;

        /**
         * Private, so fresh builders come only from newBuilder().
         */
        private Builder() {
        }

        /**
         * Copies the raw fields, so an unset retry count stays null here rather than becoming 0.
         */
        public Builder(RemoteDeploymentAgent other) {
            this.id = other.id;
            this.version = other.version;
            this.valid = other.valid;
            this.companyId = other.companyId;
            this.deploymentConfigId = other.deploymentConfigId;
            this.masterAgentId = other.masterAgentId;
            this.stationId = other.stationId;
            this.adAccessible = other.adAccessible;
            this.retries = other.retries;
            this.errCode = other.errCode;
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

        public Builder withDeploymentConfigId(ByteString deploymentConfigId) {
            this.deploymentConfigId = deploymentConfigId;
            return this;
        }

        public Builder withMasterAgentId(ByteString masterAgentId) {
            this.masterAgentId = masterAgentId;
            return this;
        }

        public Builder withStationId(ByteString stationId) {
            this.stationId = stationId;
            return this;
        }

        public Builder withAdAccessible(Boolean adAccessible) {
            this.adAccessible = adAccessible;
            return this;
        }

        public Builder withRetries(Integer retries) {
            this.retries = retries;
            return this;
        }

        public Builder withErrCode(Long errCode) {
            this.errCode = errCode;
            return this;
        }

        public RemoteDeploymentAgent build() {
            return new RemoteDeploymentAgent(this);
        }

    }
}

/*
 * Persistable snapshot tied to a company and a task instance, qualified by license feature and
 * station platform, with its content held as raw bytes. Instances are built with setters, with the
 * copy constructor (which keeps the superclass id, version and valid) or with Builder (which does
 * not). It defines no equals or hashCode of its own.
 */
package com.avast.bc.policy.tasks.core.model;

import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

/**
 * Entity holding snapshot of installed task targets (license features) and supported host platforms.
 */
@Validable
public class TaskTarget extends ByteStringPersistable implements BelongsToCompany {
    /** Database internal identification of the company which the station belongs to. */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /** Instance identification the snapshot is belonging to. */
    @ForeignObjectProperty(foreignClass = TaskInstance.class)
    private ByteString instanceId;

    /** Target license feature of the snapshot. */
    private BCLicenseFeature feature;

    /** Station platform of the snapshot. */
    private StationPlatform platform;

    /** Content of the snapshot. */
    private ByteString snapshot;

    /**
     * Leaves every field null; callers fill them through setters.
     */
    public TaskTarget() {
    }

    /**
     * Shallow copy: snapshot and the other references are shared with the source, and ByteString
     * values cannot be changed in place.
     */
    public TaskTarget(final TaskTarget source) {
        super(source.id, source.version, source.valid);
        this.companyId = source.companyId;
        this.instanceId = source.instanceId;
        this.feature = source.feature;
        this.platform = source.platform;
        this.snapshot = source.snapshot;
    }

    /**
     * Takes the builder's values as they are, nulls included, and sets none of the superclass
     * identity fields.
     */
    private TaskTarget(final Builder builder) {
        this.companyId = builder.companyId;
        this.instanceId = builder.instanceId;
        this.feature = builder.feature;
        this.platform = builder.platform;
        this.snapshot = builder.snapshot;
    }

    /**
     * Overrides the superclass copy() with a covariant TaskTarget return.
     */
    @Override
    public TaskTarget copy() {
        return new TaskTarget(this);
    }

    @Override
    public ByteString getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(final ByteString instanceId) {
        this.instanceId = instanceId;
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

    public ByteString getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(final ByteString snapshot) {
        this.snapshot = snapshot;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unlike TaskResult.Builder, these with-methods assign null as well, so passing null clears an
     * earlier value: withFeature(f).withFeature(null) builds a target with no feature.
     */
    public static class Builder {
        private ByteString companyId;
        private ByteString instanceId;
        private BCLicenseFeature feature;
        private StationPlatform platform;
        private ByteString snapshot;

        public Builder withCompanyId(final ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withInstanceId(final ByteString instanceId) {
            this.instanceId = instanceId;
            return this;
        }

        public Builder withFeature(final BCLicenseFeature feature) {
            this.feature = feature;
            return this;
        }

        public Builder withPlatform(final StationPlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder withSnapshot(final ByteString snapshot) {
            this.snapshot = snapshot;
            return this;
        }

        /**
         * Each call makes a new TaskTarget from the current builder values, so one builder can be
         * reused for several targets.
         */
        public TaskTarget build() {
            return new TaskTarget(this);
        }
    }
}

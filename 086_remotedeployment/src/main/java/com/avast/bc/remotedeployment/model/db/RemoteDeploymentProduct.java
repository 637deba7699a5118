/*
 * Holds one product's deployment record as a persistable entity tied to a company, a deployment
 * config and a device, along with its install version, result, progress and GUID strings.
 * Instances come from the constructors, from the fluent Builder, or from copy(), which runs
 * through the copy constructor. The id, version and valid flag belong to the ByteStringPersistable
 * base class, and equals and hashCode mix that base state with the eight fields declared here. All
 * fields are mutable through setters, so a record can be built once and then updated in place.
 */
package com.avast.bc.remotedeployment.model.db;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.remotedeployment.model.product.ProductLookupIdentifier;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
public class RemoteDeploymentProduct extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Annotated as referring to a Company. The annotation sits on the id field, not on an object
     * reference.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = RemoteDeploymentConfig.class)
    private ByteString deploymentConfigId;

    @ForeignObjectProperty(foreignClass = RemoteDeploymentDevice.class)
    private ByteString deviceId;

    /**
     * Unlike the three id fields, this is held as an object and not as a ByteString id.
     */
    private ProductLookupIdentifier product;

    private String installVersion;

    private String installResult;

    private String installProgress;

    private String installGuid;

    public RemoteDeploymentProduct() {
        super();
    }

    public RemoteDeploymentProduct(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies fields one by one, so the new instance shares the same ProductLookupIdentifier object
     * as the source. Changes made through that shared object show in both instances.
     */
    public RemoteDeploymentProduct(RemoteDeploymentProduct product) {
        super(product.id, product.version, product.valid);
        this.companyId = product.companyId;
        this.deploymentConfigId = product.deploymentConfigId;
        this.deviceId = product.deviceId;
        this.product = product.product;
        this.installVersion = product.installVersion;
        this.installResult = product.installResult;
        this.installProgress = product.installProgress;
        this.installGuid = product.installGuid;
    }

    /**
     * Builder defaults reach the entity unchanged. A builder with no setters called gives a null
     * id, version 0 and valid true.
     */
    private RemoteDeploymentProduct(Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.deploymentConfigId = builder.deploymentConfigId;
        this.deviceId = builder.deviceId;
        this.product = builder.product;
        this.installVersion = builder.installVersion;
        this.installResult = builder.installResult;
        this.installProgress = builder.installProgress;
        this.installGuid = builder.installGuid;
    }

    /**
     * Goes through the copy constructor, so the copy is shallow in the way described there.
     */
    @Override
    public RemoteDeploymentProduct copy() {
        return new RemoteDeploymentProduct(this);
    }

    /**
     * The constraint is placed on the getter, so validation reads the value through this method.
     * setCompanyId(null) is accepted and is only caught at validation.
     */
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

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(ByteString deviceId) {
        this.deviceId = deviceId;
    }

    public ProductLookupIdentifier getProduct() {
        return product;
    }

    public void setProduct(ProductLookupIdentifier product) {
        this.product = product;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    public void setInstallVersion(String installVersion) {
        this.installVersion = installVersion;
    }

    public String getInstallResult() {
        return installResult;
    }

    public void setInstallResult(String installResult) {
        this.installResult = installResult;
    }

    public String getInstallProgress() {
        return installProgress;
    }

    public void setInstallProgress(String installProgress) {
        this.installProgress = installProgress;
    }

    public String getInstallGuid() {
        return installGuid;
    }

    public void setInstallGuid(String installGuid) {
        this.installGuid = installGuid;
    }

    @Override
    public String toString() {
        // Ids are printed through IdUtil.idAsString instead of as raw ByteStrings. The base-class
        // id, version and valid flag are left out of this output.
        return MoreObjects.toStringHelper(this)
            .add("companyId", IdUtil.idAsString(companyId))
            .add("deploymentConfigId", IdUtil.idAsString(deploymentConfigId))
            .add("deviceId", IdUtil.idAsString(deviceId))
            .add("product", product)
            .add("installVersion", installVersion)
            .add("installResult", installResult)
            .add("installProgress", installProgress)
            .add("installGuid", installGuid)
            .toString();
    }

    @Override
    public int hashCode() {
        // Combines the base-class hash with one Guava hash of all eight fields. For example, a
        // base hash of 7 and a field hash of 100 give 31 * 7 + 100 = 317. Keep the field list in
        // step with equals.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hashCode(companyId, deploymentConfigId, deviceId, product, installVersion, installResult, installProgress, installGuid);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The exact class check means a subclass instance never equals a RemoteDeploymentProduct,
        // even with identical fields.
        if (obj == null || getClass() != obj.getClass())
            return false;
        // The base-class state is compared first, so two records with the same fields but
        // different ids or versions are not equal.
        if (!super.equals(obj)) {
            return false;
        }
        RemoteDeploymentProduct other = (RemoteDeploymentProduct) obj;
        return Objects.equal(companyId, other.companyId) &&
            Objects.equal(deploymentConfigId, other.deploymentConfigId) &&
            Objects.equal(deviceId, other.deviceId) &&
            Objects.equal(product, other.product) &&
            Objects.equal(installVersion, other.installVersion) &&
            Objects.equal(installResult, other.installResult) &&
            Objects.equal(installProgress, other.installProgress) &&
            Objects.equal(installGuid, other.installGuid);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Starts a builder preloaded with every field of an existing record, including base id,
     * version and valid, so callers can change a few values and build a new instance.
     */
    public static Builder builder(RemoteDeploymentProduct remoteDeploymentProduct) {
        return new Builder(remoteDeploymentProduct);
    }

    public static class Builder {

        private ByteString id;

        private long version;

        /**
         * Defaults to true, so built records count as valid unless withValid(false) is called.
         */
        private boolean valid = true;

        private ByteString companyId;

        private ByteString deploymentConfigId;

        private ByteString deviceId;

        private ProductLookupIdentifier product;

        private String installVersion;

        private String installResult;

        private String installProgress;

        private String installGuid;

        private Builder() {
        }

        /**
         * This constructor is public while the no-argument one is private, so a builder can be
         * created directly from an existing record without the static factory.
         */
        public Builder(RemoteDeploymentProduct remoteDeploymentProduct) {
            this.id = remoteDeploymentProduct.id;
            this.version = remoteDeploymentProduct.version;
            this.valid = remoteDeploymentProduct.valid;
            this.companyId = remoteDeploymentProduct.companyId;
            this.deploymentConfigId = remoteDeploymentProduct.deploymentConfigId;
            this.deviceId = remoteDeploymentProduct.deviceId;
            this.product = remoteDeploymentProduct.product;
            this.installVersion = remoteDeploymentProduct.installVersion;
            this.installResult = remoteDeploymentProduct.installResult;
            this.installProgress = remoteDeploymentProduct.installProgress;
            this.installGuid = remoteDeploymentProduct.installGuid;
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

        public Builder withDeviceId(ByteString deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder withProduct(ProductLookupIdentifier product) {
            this.product = product;
            return this;
        }

        public Builder withInstallVersion(String installVersion) {
            this.installVersion = installVersion;
            return this;
        }

        public Builder withInstallResult(String installResult) {
            this.installResult = installResult;
            return this;
        }

        public Builder withInstallProgress(String installProgress) {
            this.installProgress = installProgress;
            return this;
        }

        public Builder withInstallGuid(String installGuid) {
            this.installGuid = installGuid;
            return this;
        }

        /**
         * Each call creates a new entity from the builder's current values, so one builder can
         * produce several instances.
         */
        public RemoteDeploymentProduct build() {
            return new RemoteDeploymentProduct(this);
        }
    }
}

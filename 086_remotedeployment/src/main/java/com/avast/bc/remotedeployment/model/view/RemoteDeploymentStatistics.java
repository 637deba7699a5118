/*
 * Holds device counts for one remote deployment, tied to a company id and a deployment config id,
 * with six int counters for devices in different deployment states. Unlike the view classes it is
 * mutable: it has a public no-argument constructor and setters as well as a copy constructor and a
 * Builder, and each route sets the same eight fields. equals and hashCode cover all eight fields,
 * and toString prints the two ids through IdUtil.idAsString.
 */
package com.avast.bc.remotedeployment.model.view;

import com.avast.bc.company.model.Company;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class RemoteDeploymentStatistics {
    /**
     * Jackson skips both ids, so serialized output holds only the six counters. The
     * ForeignObjectProperty annotations tie these ids to Company and RemoteDeploymentConfig for
     * the persistence layer.
     */
    @JsonIgnore
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    @JsonIgnore
    @ForeignObjectProperty(foreignClass = RemoteDeploymentConfig.class)
    private ByteString deploymentConfigId;

    /**
     * Counters default to 0 and are never checked against each other, so nothing forces the state
     * counts to add up to devicesSelected, and negative values are accepted.
     */
    private int devicesSelected;
    private int devicesAwaiting;
    private int devicesDeploying;
    private int devicesAborted;
    private int devicesFailed;
    private int devicesInstalled;

    /**
     * Leaves both ids null and every counter at 0, ready for the setters to fill.
     */
    public RemoteDeploymentStatistics() {
    }

    /**
     * Field-by-field copy that matches the builder path; ByteString values are immutable, so the
     * copy shares nothing that can change, and a null other throws NullPointerException.
     */
    public RemoteDeploymentStatistics(final RemoteDeploymentStatistics other) {
        this.companyId = other.companyId;
        this.devicesSelected = other.devicesSelected;
        this.deploymentConfigId = other.deploymentConfigId;
        this.devicesAwaiting = other.devicesAwaiting;
        this.devicesDeploying = other.devicesDeploying;
        this.devicesAborted = other.devicesAborted;
        this.devicesFailed = other.devicesFailed;
        this.devicesInstalled = other.devicesInstalled;
    }

    private RemoteDeploymentStatistics(final Builder builder) {
        this.companyId = builder.companyId;
        this.devicesSelected = builder.devicesSelected;
        this.deploymentConfigId = builder.deploymentConfigId;
        this.devicesAwaiting = builder.devicesAwaiting;
        this.devicesDeploying = builder.devicesDeploying;
        this.devicesAborted = builder.devicesAborted;
        this.devicesFailed = builder.devicesFailed;
        this.devicesInstalled = builder.devicesInstalled;
    }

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

    public int getDevicesSelected() {
        return devicesSelected;
    }

    public void setDevicesSelected(int devicesSelected) {
        this.devicesSelected = devicesSelected;
    }

    public int getDevicesAwaiting() {
        return devicesAwaiting;
    }

    public void setDevicesAwaiting(int devicesAwaiting) {
        this.devicesAwaiting = devicesAwaiting;
    }

    public int getDevicesDeploying() {
        return devicesDeploying;
    }

    public void setDevicesDeploying(int devicesDeploying) {
        this.devicesDeploying = devicesDeploying;
    }

    public int getDevicesAborted() {
        return devicesAborted;
    }

    public void setDevicesAborted(int devicesAborted) {
        this.devicesAborted = devicesAborted;
    }

    public int getDevicesFailed() {
        return devicesFailed;
    }

    public void setDevicesFailed(int devicesFailed) {
        this.devicesFailed = devicesFailed;
    }

    public int getDevicesInstalled() {
        return devicesInstalled;
    }

    public void setDevicesInstalled(int devicesInstalled) {
        this.devicesInstalled = devicesInstalled;
    }

    /**
     * Built from all eight fields, so any setter call can change the hash. Do not mutate an
     * instance while it is in a HashSet or used as a HashMap key, or lookups will miss it.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(
                companyId,
                deploymentConfigId,
                devicesSelected,
                devicesAwaiting,
                devicesDeploying,
                devicesAborted,
                devicesFailed,
                devicesInstalled);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class rather than using instanceof, so a subclass instance never
        // equals a plain one, even with identical values.
        if (obj == null || (getClass() != obj.getClass())) {
            return false;
        }
        final RemoteDeploymentStatistics rs = (RemoteDeploymentStatistics) obj;
        // Counters are boxed to Integer for Objects.equal, which then compares by value; for
        // example, two objects with every count at 5 but different companyId values are unequal.
        return Objects.equal(companyId, rs.companyId)
                && Objects.equal(deploymentConfigId, rs.deploymentConfigId)
                && Objects.equal(devicesSelected, rs.devicesSelected)
                && Objects.equal(devicesAwaiting, rs.devicesAwaiting)
                && Objects.equal(devicesDeploying, rs.devicesDeploying)
                && Objects.equal(devicesAborted, rs.devicesAborted)
                && Objects.equal(devicesFailed, rs.devicesFailed)
                && Objects.equal(devicesInstalled, rs.devicesInstalled);
    }

    @Override
    public String toString() {
        // Ids go through IdUtil.idAsString rather than being added as raw ByteString objects; the
        // counters print as plain ints.
        return MoreObjects
                .toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("deploymentConfigId", IdUtil.idAsString(deploymentConfigId))
                .add("devicesSelected", devicesSelected)
                .add("devicesAwaiting", devicesAwaiting)
                .add("devicesDeploying", devicesDeploying)
                .add("devicesAborted", devicesAborted)
                .add("devicesFailed", devicesFailed)
                .add("devicesInstalled", devicesInstalled)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(final RemoteDeploymentStatistics statistics) {
        return new Builder(statistics);
    }

    /**
     * A fresh builder starts with null ids and zero counters; build() may be called repeatedly,
     * and each call produces a new mutable instance.
     */
    public static class Builder {
        private ByteString companyId;
        private ByteString deploymentConfigId;
        private int devicesSelected;
        private int devicesAwaiting;
        private int devicesDeploying;
        private int devicesAborted;
        private int devicesFailed;
        private int devicesInstalled;

        private Builder() {
        }

        /**
         * Public counterpart of builder(statistics); a null statistics throws NullPointerException
         * on the first field read.
         */
        public Builder(final RemoteDeploymentStatistics statistics) {
            this.companyId = statistics.companyId;
            this.deploymentConfigId = statistics.deploymentConfigId;
            this.devicesSelected = statistics.devicesSelected;
            this.devicesAwaiting = statistics.devicesAwaiting;
            this.devicesDeploying = statistics.devicesDeploying;
            this.devicesAborted = statistics.devicesAborted;
            this.devicesFailed = statistics.devicesFailed;
            this.devicesInstalled = statistics.devicesInstalled;
        }

        public Builder withCompanyId(ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withDeploymentConfigId(ByteString deploymentConfigId) {
            this.deploymentConfigId = deploymentConfigId;
            return this;
        }

        public Builder withDevicesSelected(int devicesSelected) {
            this.devicesSelected = devicesSelected;
            return this;
        }

        public Builder withDevicesAwaiting(int devicesAwaiting) {
            this.devicesAwaiting = devicesAwaiting;
            return this;
        }

        public Builder withDevicesDeploying(int devicesDeploying) {
            this.devicesDeploying = devicesDeploying;
            return this;
        }

        public Builder withDevicesAborted(int devicesAborted) {
            this.devicesAborted = devicesAborted;
            return this;
        }

        public Builder withDevicesFailed(int devicesFailed) {
            this.devicesFailed = devicesFailed;
            return this;
        }

        public Builder withDevicesInstalled(int devicesInstalled) {
            this.devicesInstalled = devicesInstalled;
            return this;
        }

        public RemoteDeploymentStatistics build() {
            return new RemoteDeploymentStatistics(this);
        }
    }
}

/*
 * View of one device in a remote deployment, holding its company, deployment and group references,
 * identity and OS details, its state, per-product views and deployment progress and result. It
 * extends ByteStringPersistable, whose id, version and valid flag the Builder passes to the base
 * constructor, and it implements BelongsToCompany. Instances are made either empty, through the
 * public constructor and setters, or through the nested Builder, which can also be seeded from an
 * existing view to build an edited copy. equals and hashCode combine the base-class result with
 * every field declared here.
 */
package com.avast.bc.remotedeployment.model.view;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.remotedeployment.model.RemoteDeploymentDeviceState;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.validation.constraints.NotNull;

@Validable
@CustomDto(primaryObject = RemoteDeploymentDevice.class)
public class RemoteDeploymentDeviceView extends ByteStringPersistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = RemoteDeploymentConfig.class)
    private ByteString deploymentId;

    @ForeignObjectProperty(foreignClass = RemoteDeploymentAgent.class)
    private ByteString groupId;

    private String label;
    private String description;
    /**
     * ip is a single string and ipList a list of NetworkInfoIpAddrInfo. The two are set
     * independently, and nothing here keeps them consistent.
     */
    private String ip;
    private List<NetworkInfoIpAddrInfo> ipList;

    @JsonIgnore
    private String netInfo;

    /**
     * The three OS fields are free-form strings with no format check in this class.
     */
    private String osType;
    private String osFullName;
    private String osVersion;

    /**
     * deviceState is null unless it is set explicitly.
     */
    private RemoteDeploymentDeviceState deviceState;

    private boolean marked;

    private List<RemoteDeploymentProductView> products;
    /**
     * deploymentProgress and deploymentResult are primitive ints, so they default to 0 and can
     * never be absent, which means a missing value and an explicit 0 look the same.
     */
    private int deploymentProgress;
    private int deploymentResult;

    /**
     * Left out of JSON when it is null or an empty string.
     */
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
    private String deploymentResultStr;

    /**
     * Leaves every field declared here at its default (null, false or 0) so the view can be filled
     * through setters.
     */
    public RemoteDeploymentDeviceView() {

    }

    /**
     * Hands id, version and valid to the ByteStringPersistable constructor first, then copies
     * every other builder field by reference, so the lists in the view are the same objects the
     * builder held.
     */
    private RemoteDeploymentDeviceView(Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.deploymentId = builder.deploymentId;
        this.groupId = builder.groupId;
        this.label = builder.label;
        this.description = builder.description;
        this.ip = builder.ip;
        this.netInfo = builder.netInfo;
        this.ipList = builder.ipList;
        this.osType = builder.osType;
        this.osFullName = builder.osFullName;
        this.osVersion = builder.osVersion;
        this.deviceState = builder.deviceState;
        this.marked = builder.marked;
        this.products = builder.products;
        this.deploymentProgress = builder.deploymentProgress;
        this.deploymentResult = builder.deploymentResult;
        this.deploymentResultStr = builder.deploymentResultStr;
    }

    @Override
    public Persistable copy() {
        return null;
    }

    @Override
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getDeploymentId() {
        return deploymentId;
    }

    public void setDeploymentId(ByteString deploymentId) {
        this.deploymentId = deploymentId;
    }

    public ByteString getGroupId() {
        return groupId;
    }

    public void setGroupId(ByteString groupId) {
        this.groupId = groupId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNetInfo() {
        return netInfo;
    }

    public void setNetInfo(String netInfo) {
        this.netInfo = netInfo;
    }

    public List<NetworkInfoIpAddrInfo> getIpList() {
        return ipList;
    }

    public void setIpList(List<NetworkInfoIpAddrInfo> ipList) {
        this.ipList = ipList;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsFullName() {
        return osFullName;
    }

    public void setOsFullName(String osFullName) {
        this.osFullName = osFullName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public RemoteDeploymentDeviceState getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(RemoteDeploymentDeviceState deviceState) {
        this.deviceState = deviceState;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public List<RemoteDeploymentProductView> getProducts() {
        return products;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this view and in
     * its equals and hashCode.
     */
    public void setProducts(List<RemoteDeploymentProductView> products) {
        this.products = products;
    }

    public int getDeploymentProgress() {
        return deploymentProgress;
    }

    public void setDeploymentProgress(int deploymentProgress) {
        this.deploymentProgress = deploymentProgress;
    }

    public int getDeploymentResult() {
        return deploymentResult;
    }

    public void setDeploymentResult(int deploymentResult) {
        this.deploymentResult = deploymentResult;
    }

    public String getDeploymentResultStr() {
        return deploymentResultStr;
    }

    public void setDeploymentResultStr(String deploymentResultStr) {
        this.deploymentResultStr = deploymentResultStr;
    }

    /**
     * Folds super.hashCode() with a combined hash of all seventeen fields declared here, using the
     * multiplier 31 in wrapping int arithmetic. For example, if super.hashCode() is 7 and the
     * fields hash to h, the result is 217 + h.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hashCode(companyId, deploymentId, groupId, label, description, ip, ipList, netInfo, osType, osFullName, osVersion, deviceState, marked, products, deploymentProgress, deploymentResult, deploymentResultStr);
        return result;
    }

    /**
     * Returns early on identity, then requires the same runtime class and a passing super.equals
     * before it compares the seventeen local fields. The lists compare by List equality, so their
     * elements are compared in order.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        if (!super.equals(obj))
            return false;

        final RemoteDeploymentDeviceView other = (RemoteDeploymentDeviceView) obj;
        return Objects.equal(this.companyId, other.companyId)
                && Objects.equal(this.deploymentId, other.deploymentId)
                && Objects.equal(this.groupId, other.groupId)
                && Objects.equal(this.label, other.label)
                && Objects.equal(this.description, other.description)
                && Objects.equal(this.ip, other.ip)
                && Objects.equal(this.ipList, other.ipList)
                && Objects.equal(this.netInfo, other.netInfo)
                && Objects.equal(this.osType, other.osType)
                && Objects.equal(this.osFullName, other.osFullName)
                && Objects.equal(this.osVersion, other.osVersion)
                && Objects.equal(this.deviceState, other.deviceState)
                && Objects.equal(this.marked, other.marked)
                && Objects.equal(this.products, other.products)
                && Objects.equal(this.deploymentProgress, other.deploymentProgress)
                && Objects.equal(this.deploymentResult, other.deploymentResult)
                && Objects.equal(this.deploymentResultStr, other.deploymentResultStr);
    }

    /**
     * Leaves out the inherited id, version and valid because super.toString is never called, and
     * passes the three ByteString ids through IdUtil.idAsString.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("companyId", IdUtil.idAsString(companyId)).add("deploymentId", IdUtil.idAsString(deploymentId)).add("groupId", IdUtil.idAsString(groupId)).add("label", label).add("description", description).add("ip", ip).add("ipList", ipList).add("netInfo", netInfo).add("osType", osType).add("osFullName", osFullName).add("osVersion", osVersion).add("deviceState", deviceState).add("marked", marked).add("products", products).add("deploymentProgress", deploymentProgress).add("deploymentResult", deploymentResult).add("deploymentResultStr", deploymentResultStr).toString();
    }

    /**
     * Starts an empty builder in which references are null, marked and valid are false, and
     * version and the int counters are 0.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Seeds a builder with every field of the given view, including the inherited id, version and
     * valid, so with-calls followed by build() give an edited copy and leave the original
     * untouched. The lists are still shared between the two views.
     */
    public static Builder newBuilder(RemoteDeploymentDeviceView deviceView) {
        return new Builder(deviceView);
    }

    /**
     * Mirrors each field, including the three that go to the base class. Every with-method assigns
     * its argument as given, with no null or range check, and returns this for chaining.
     */
    public static class Builder {
        private ByteString id;
        private long version;
        private boolean valid;
        private ByteString companyId;
        private ByteString deploymentId;
        private ByteString groupId;
        private String label;
        private String description;
        private String ip;
        private List<NetworkInfoIpAddrInfo> ipList;
        private String netInfo;
        private String osType;
        private String osFullName;
        private String osVersion;
        private RemoteDeploymentDeviceState deviceState;
        private boolean marked;
        private List<RemoteDeploymentProductView> products;
        private int deploymentProgress;
        private int deploymentResult;
        private String deploymentResultStr;

        private Builder() {
        }

        /**
         * Reads id, version and valid directly from the view's inherited fields rather than
         * through getters.
         */
        public Builder(RemoteDeploymentDeviceView deviceView) {
            this.id = deviceView.id;
            this.version = deviceView.version;
            this.valid = deviceView.valid;
            this.companyId = deviceView.companyId;
            this.deploymentId = deviceView.deploymentId;
            this.groupId = deviceView.groupId;
            this.label = deviceView.label;
            this.description = deviceView.description;
            this.ip = deviceView.ip;
            this.ipList = deviceView.ipList;
            this.netInfo = deviceView.netInfo;
            this.osType = deviceView.osType;
            this.osFullName = deviceView.osFullName;
            this.osVersion = deviceView.osVersion;
            this.deviceState = deviceView.deviceState;
            this.marked = deviceView.marked;
            this.products = deviceView.products;
            this.deploymentProgress = deviceView.deploymentProgress;
            this.deploymentResult = deviceView.deploymentResult;
            this.deploymentResultStr = deviceView.deploymentResultStr;
        }

        public Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        /**
         * version is passed unchanged to the ByteStringPersistable constructor when build() runs.
         */
        public Builder withVersion(long version) {
            this.version = version;
            return this;
        }

        /**
         * valid is not stored in any field of the view class itself; it reaches the base
         * constructor at build time.
         */
        public Builder withValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public Builder withCompanyId(ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withDeploymentId(ByteString deploymentId) {
            this.deploymentId = deploymentId;
            return this;
        }

        public Builder withGroupId(ByteString groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withIp(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder withIpList(List<NetworkInfoIpAddrInfo> ipList) {
            this.ipList = ipList;
            return this;
        }

        public Builder withNetInfo(String netInfo) {
            this.netInfo = netInfo;
            return this;
        }

        public Builder withOsType(String osType) {
            this.osType = osType;
            return this;
        }

        public Builder withOsFullName(String osFullName) {
            this.osFullName = osFullName;
            return this;
        }

        public Builder withOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder withDeviceState(RemoteDeploymentDeviceState deviceState) {
            this.deviceState = deviceState;
            return this;
        }

        public Builder withMarked(boolean marked) {
            this.marked = marked;
            return this;
        }

        /**
         * Keeps the given list by reference, and that same list ends up in every view built from
         * this builder.
         */
        public Builder withProducts(List<RemoteDeploymentProductView> products) {
            this.products = products;
            return this;
        }

        public Builder withDeploymentProgress(int deploymentProgress) {
            this.deploymentProgress = deploymentProgress;
            return this;
        }

        public Builder withDeploymentResult(int deploymentResult) {
            this.deploymentResult = deploymentResult;
            return this;
        }

        public Builder withDeploymentResultStr(String deploymentResultStr) {
            this.deploymentResultStr = deploymentResultStr;
            return this;
        }

        /**
         * Can be called repeatedly; each call creates a new view from the builder's current
         * values, and those views share the same list objects.
         */
        public RemoteDeploymentDeviceView build() {
            return new RemoteDeploymentDeviceView(this);
        }
    }

}

/*
 * Holds one persisted deployment-target record: references to a company, config, station, agent
 * and group as ByteString ids, plus the station's network and OS details and its deployment
 * status. Instances come from the no-arg or id/version/valid constructors plus setters, from the
 * nested Builder through newBuilder and build, or from copy, which uses the copy constructor. The
 * copy constructor and the Builder both move every field across one by one. A field added to the
 * class must be added to each of them, and to toString, hashCode and equals, to keep all these
 * paths in step.
 */
package com.avast.bc.remotedeployment.model.db;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.remotedeployment.model.RemoteDeploymentDeviceState;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
public class RemoteDeploymentDevice extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Returned through getCompanyId, which overrides an inherited method, so this is the value
     * other code reads to find the owning company.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = RemoteDeploymentConfig.class)
    private ByteString deploymentConfigId;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    @ForeignObjectProperty(foreignClass = RemoteDeploymentAgent.class)
    private ByteString agentId;

    @ForeignObjectProperty(foreignClass = RemoteDeploymentGroup.class)
    private ByteString deploymentGroupId;

    /**
     * A Long rather than a long, so it can stay null when never set; the constructors and Builder
     * pass null through unchanged.
     */
    private Long agentAssigned;

    private String stationName;
    private String stationDescription;
    private String ipAddress;
    private String ipMask;
    private String gateway;
    private String netInfo;
    private String osType;
    private String osFullName;
    private String osVersion;

    /**
     * A Boolean, not a boolean, so null, true and false are three distinct states, and equals
     * treats null as different from false.
     */
    private Boolean markedForDeployment;
    private RemoteDeploymentDeviceState deploymentDeviceState;
    /**
     * Primitives, so a device built without setting these holds 0 rather than null; nothing here
     * limits them to any range.
     */
    private int deploymentProgress;
    private int deploymentResult;
    private String deploymentResultStr;

    /**
     * Leaves every field declared in this class null or 0; id, version and valid keep whatever the
     * superclass no-arg constructor gives them.
     */
    public RemoteDeploymentDevice() {
    }

    /**
     * Sets only the inherited identity fields; all device fields start null or 0 and are filled
     * later by setters.
     */
    public RemoteDeploymentDevice(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies each field reference, so both objects share the same ByteString, String and enum
     * instances; ByteString and String are immutable, so later setter calls on the copy leave the
     * source unchanged.
     */
    public RemoteDeploymentDevice(RemoteDeploymentDevice o) {
        super(o.id, o.version, o.valid);
        this.companyId = o.companyId;
        this.deploymentConfigId = o.deploymentConfigId;
        this.stationId = o.stationId;
        this.agentId = o.agentId;
        this.deploymentGroupId = o.deploymentGroupId;
        this.agentAssigned = o.agentAssigned;
        this.stationName = o.stationName;
        this.stationDescription = o.stationDescription;
        this.ipAddress = o.ipAddress;
        this.ipMask = o.ipMask;
        this.gateway = o.gateway;
        this.netInfo = o.netInfo;
        this.osType = o.osType;
        this.osFullName = o.osFullName;
        this.osVersion = o.osVersion;
        this.markedForDeployment = o.markedForDeployment;
        this.deploymentDeviceState = o.deploymentDeviceState;
        this.deploymentProgress = o.deploymentProgress;
        this.deploymentResult = o.deploymentResult;
        this.deploymentResultStr = o.deploymentResultStr;
    }

    /**
     * Target of Builder.build; takes every value the builder holds, including valid, which
     * defaults to true in the builder.
     */
    public RemoteDeploymentDevice(Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.deploymentConfigId = builder.deploymentConfigId;
        this.stationId = builder.stationId;
        this.agentId = builder.agentId;
        this.deploymentGroupId = builder.deploymentGroupId;
        this.agentAssigned = builder.agentAssigned;
        this.stationName = builder.stationName;
        this.stationDescription = builder.stationDescription;
        this.ipAddress = builder.ipAddress;
        this.ipMask = builder.ipMask;
        this.gateway = builder.gateway;
        this.netInfo = builder.netInfo;
        this.osType = builder.osType;
        this.osFullName = builder.osFullName;
        this.osVersion = builder.osVersion;
        this.markedForDeployment = builder.markedForDeployment;
        this.deploymentDeviceState = builder.deploymentDeviceState;
        this.deploymentProgress = builder.deploymentProgress;
        this.deploymentResult = builder.deploymentResult;
        this.deploymentResultStr = builder.deploymentResultStr;
    }

    /**
     * The result is equal to this object under equals, because the copy constructor carries the
     * identity fields and all twenty device fields.
     */
    @Override
    public RemoteDeploymentDevice copy() {
        return new RemoteDeploymentDevice(this);
    }

    @Override
    public
    @NotNull
    ByteString getCompanyId() {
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

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
    }

    public ByteString getAgentId() {
        return agentId;
    }

    public void setAgentId(ByteString agentId) {
        this.agentId = agentId;
    }

    public ByteString getDeploymentGroupId() {
        return deploymentGroupId;
    }

    public void setDeploymentGroupId(ByteString deploymentGroupId) {
        this.deploymentGroupId = deploymentGroupId;
    }

    public Long getAgentAssigned() {
        return agentAssigned;
    }

    public void setAgentAssigned(Long agentAssigned) {
        this.agentAssigned = agentAssigned;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationDescription() {
        return stationDescription;
    }

    public void setStationDescription(String stationDescription) {
        this.stationDescription = stationDescription;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpMask() {
        return ipMask;
    }

    public void setIpMask(String ipMask) {
        this.ipMask = ipMask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getNetInfo() {
        return netInfo;
    }

    public void setNetInfo(String netInfo) {
        this.netInfo = netInfo;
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

    public Boolean getMarkedForDeployment() {
        return markedForDeployment;
    }

    public void setMarkedForDeployment(Boolean markedForDeployment) {
        this.markedForDeployment = markedForDeployment;
    }

    public RemoteDeploymentDeviceState getDeploymentDeviceState() {
        return deploymentDeviceState;
    }

    public void setDeploymentDeviceState(RemoteDeploymentDeviceState deploymentDeviceState) {
        this.deploymentDeviceState = deploymentDeviceState;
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
     * Lists only the device fields, not id, version or valid; the five id fields go through
     * IdUtil.idAsString instead of being printed as raw ByteString objects.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("deploymentConfigId", IdUtil.idAsString(deploymentConfigId))
                .add("stationId", IdUtil.idAsString(stationId))
                .add("agentId", IdUtil.idAsString(agentId))
                .add("deploymentGroupId", IdUtil.idAsString(deploymentGroupId))
                .add("agentAssigned", agentAssigned)
                .add("stationName", stationName)
                .add("stationDescription", stationDescription)
                .add("ipAddress", ipAddress)
                .add("ipMask", ipMask)
                .add("gateway", gateway)
                .add("netInfo", netInfo)
                .add("osType", osType)
                .add("osFullName", osFullName)
                .add("osVersion", osVersion)
                .add("markedForDeployment", markedForDeployment)
                .add("deploymentDeviceState", deploymentDeviceState)
                .add("deploymentProgress", deploymentProgress)
                .add("deploymentResult", deploymentResult)
                .add("deploymentResultStr", deploymentResultStr)
                .toString();
    }

    /**
     * Mixes the superclass hash with a hash over every field that equals compares, so equal
     * devices hash alike. Example: if super.hashCode() is 2 and the field hash is 5, the result is
     * 31 * 2 + 5 = 67; larger values wrap around as int arithmetic does.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // The varargs call boxes the int fields and depends on argument order, so reordering the
        // list changes the hash values but not their agreement with equals.
        return prime * result + Objects.hashCode(
                companyId,
                deploymentConfigId,
                stationId,
                agentId,
                deploymentGroupId,
                agentAssigned,
                stationName,
                stationDescription,
                ipAddress,
                ipMask,
                gateway,
                netInfo,
                osType,
                osFullName,
                osVersion,
                markedForDeployment,
                deploymentDeviceState,
                deploymentProgress,
                deploymentResult,
                deploymentResultStr
        );
    }

    /**
     * Two devices are equal only with the same exact class, equal superclass state and equal
     * values in all twenty device fields; Objects.equal counts two nulls as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // RemoteDeploymentDevice and equals stays symmetric.
        if (getClass() != obj.getClass())
            return false;
        // Lets the superclass judge its own state first; the cast and field checks below run only
        // if that passes.
        if (!super.equals(obj))
            return false;
        RemoteDeploymentDevice other = (RemoteDeploymentDevice)obj;
        // The int fields are boxed for Objects.equal, which compares Integer values, so two
        // progress values of 50 match.
        return Objects.equal(companyId, other.companyId) &&
                Objects.equal(deploymentConfigId, other.deploymentConfigId) &&
                Objects.equal(stationId, other.stationId) &&
                Objects.equal(agentId, other.agentId) &&
                Objects.equal(deploymentGroupId, other.deploymentGroupId) &&
                Objects.equal(agentAssigned, other.agentAssigned) &&
                Objects.equal(stationName, other.stationName) &&
                Objects.equal(stationDescription, other.stationDescription) &&
                Objects.equal(ipAddress, other.ipAddress) &&
                Objects.equal(ipMask, other.ipMask) &&
                Objects.equal(gateway, other.gateway) &&
                Objects.equal(netInfo, other.netInfo) &&
                Objects.equal(osType, other.osType) &&
                Objects.equal(osFullName, other.osFullName) &&
                Objects.equal(osVersion, other.osVersion) &&
                Objects.equal(markedForDeployment, other.markedForDeployment) &&
                Objects.equal(deploymentDeviceState, other.deploymentDeviceState) &&
                Objects.equal(deploymentProgress, other.deploymentProgress) &&
                Objects.equal(deploymentResult, other.deploymentResult) &&
                Objects.equal(deploymentResultStr, other.deploymentResultStr);
    }

    /**
     * Gives an empty builder: valid true, version 0, progress and result 0, every other field
     * null.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Seeds the builder with all fields of an existing device, so a caller can change a few
     * through with-methods and build a modified copy while the source stays as it is.
     */
    public static Builder newBuilder(RemoteDeploymentDevice remoteDeploymentDevice) {
        return new Builder(remoteDeploymentDevice);
    }

    /**
     * Mutable builder; each with-method sets one field and returns the same builder for chaining,
     * and build may be called more than once, each call giving a new device from the current
     * values.
     */
    public static class Builder {
        private ByteString id;
        private long version;
        /**
         * Starts as true, so built devices are valid unless withValid(false) is called.
         */
        private boolean valid = true;

        private ByteString companyId;
        private ByteString deploymentConfigId;
        private ByteString stationId;
        private ByteString agentId;
        private ByteString deploymentGroupId;
        private Long agentAssigned;
        private String stationName;
        private String stationDescription;
        private String ipAddress;
        private String ipMask;
        private String gateway;
        private String netInfo;
        private String osType;
        private String osFullName;
        private String osVersion;
        private Boolean markedForDeployment;
        private RemoteDeploymentDeviceState deploymentDeviceState;
        private int deploymentProgress;
        private int deploymentResult;
        private String deploymentResultStr;

        /**
         * Copies every field from obj, identity included; a null obj throws NullPointerException
         * on the first read.
         */
        public Builder(RemoteDeploymentDevice obj) {
            this.id = obj.id;
            this.version = obj.version;
            this.valid = obj.valid;
            this.companyId = obj.companyId;
            this.deploymentConfigId = obj.deploymentConfigId;
            this.stationId = obj.stationId;
            this.agentId = obj.agentId;
            this.deploymentGroupId = obj.deploymentGroupId;
            this.agentAssigned = obj.agentAssigned;
            this.stationName = obj.stationName;
            this.stationDescription = obj.stationDescription;
            this.ipAddress = obj.ipAddress;
            this.ipMask = obj.ipMask;
            this.gateway = obj.gateway;
            this.netInfo = obj.netInfo;
            this.osType = obj.osType;
            this.osFullName = obj.osFullName;
            this.osVersion = obj.osVersion;
            this.markedForDeployment = obj.markedForDeployment;
            this.deploymentDeviceState = obj.deploymentDeviceState;
            this.deploymentProgress = obj.deploymentProgress;
            this.deploymentResult = obj.deploymentResult;
            this.deploymentResultStr = obj.deploymentResultStr;
        }

        /**
         * Private, so outside code gets an empty builder only through newBuilder().
         */
        private Builder() {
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

        public Builder withStationId(ByteString stationId) {
            this.stationId = stationId;
            return this;
        }

        public Builder withAgentId(ByteString agentId) {
            this.agentId = agentId;
            return this;
        }

        public Builder withDeploymentGroupId(ByteString deploymentGroupId) {
            this.deploymentGroupId = deploymentGroupId;
            return this;
        }

        public Builder withAgentAssigned(Long agentAssigned) {
            this.agentAssigned = agentAssigned;
            return this;
        }

        public Builder withStationName(String stationName) {
            this.stationName = stationName;
            return this;
        }

        public Builder withStationDescription(String stationDescription) {
            this.stationDescription = stationDescription;
            return this;
        }

        public Builder withIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        public Builder withIpMask(String ipMask) {
            this.ipMask = ipMask;
            return this;
        }

        public Builder withGateway(String gateway) {
            this.gateway = gateway;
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

        public Builder withMarkedForDeployment(Boolean markedForDeployment) {
            this.markedForDeployment = markedForDeployment;
            return this;
        }

        public Builder withDeploymentDeviceState(RemoteDeploymentDeviceState deploymentDeviceState) {
            this.deploymentDeviceState = deploymentDeviceState;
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
         * The device constructor reads the builder's fields once, so later changes to this builder
         * do not reach the returned device.
         */
        public RemoteDeploymentDevice build() {
            return new RemoteDeploymentDevice(this);
        }

    }
}

/*
 * Holds the detailed view of one device that the persistence layer reads. Its main object is
 * Device under the SQL alias "d", and its extra columns come from the company, group and device
 * policy. Apart from plain accessors, it gives a fallback OS display name and a copy constructor
 * used by copy(). It also defines equals, hashCode and toString over almost every field, but risk
 * checks are left out of all three.
 */
package com.avast.bc.device.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.group.model.Group;
import com.avast.bc.riskcheck.model.RiskCheckView;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Validable
@CustomDto(primaryObject = Device.class, customAlias = "d")
public class DeviceDetailView extends ByteStringPersistable implements BelongsToCompany {
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    @ForeignObjectProperty(foreignClass = Group.class)
    private ByteString groupId;
    @ForeignObjectProperty(foreignClass = DevicePolicyRecord.class)
    private ByteString devicePolicyId;
    private String devicePolicyName;
    /**
     * Although this is declared against Group, foreignKey = false marks it as a plain column. It
     * is read as policy_inherited through the custom alias "g", not as a reference.
     */
    @ForeignObjectProperty(foreignClass = Group.class, foreignKey = false, customForeignName = "g", realColumnName = "policy_inherited")
    private boolean policyInherited;
    private String groupName;
    @Size(min = 1, max = 520)
    private String label;
    private String name;
    private String netGroup;
    private DevicePlatform platform;
    private DeviceStatus status;
    private boolean restartIsRequired;
    private Instant registration;
    /**
     * Unlike registration, which is an Instant, last seen is a primitive long. It defaults to 0
     * when it is never set.
     */
    private long lastSeen;
    private String wanIpAddress;
    private DeviceHealth health;
    /**
     * These wrapper Booleans can be null, meaning unknown, as well as true or false.
     */
    private Boolean agentBeta;
    private Boolean masterAgent;
    private Boolean mirror;
    private List<DeviceProduct> products;
    private Boolean productExpired;
    /**
     * Starts as an empty list. Keep it non-null, because the copy constructor wraps it in a new
     * ArrayList and would throw on null.
     */
    private List<RiskCheckView> riskChecks = new ArrayList<>();
    private DeviceOs os;
    private String osDisplay;
    private String osBuild;
    private Boolean osUnsupported;
    private Instant osUnsupportedSince;

    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getGroupId() {
        return groupId;
    }

    public void setGroupId(ByteString groupId) {
        this.groupId = groupId;
    }

    public ByteString getDevicePolicyId() {
        return devicePolicyId;
    }

    public void setDevicePolicyId(ByteString devicePolicyId) {
        this.devicePolicyId = devicePolicyId;
    }

    public String getDevicePolicyName() {
        return devicePolicyName;
    }

    public void setDevicePolicyName(String devicePolicyName) {
        this.devicePolicyName = devicePolicyName;
    }

    public boolean isPolicyInherited() {
        return policyInherited;
    }

    public void setPolicyInherited(boolean policyInherited) {
        this.policyInherited = policyInherited;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNetGroup() {
        return netGroup;
    }

    public void setNetGroup(String netGroup) {
        this.netGroup = netGroup;
    }

    public DevicePlatform getPlatform() {
        return platform;
    }

    public void setPlatform(DevicePlatform platform) {
        this.platform = platform;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }

    public boolean isRestartIsRequired() {
        return restartIsRequired;
    }

    public void setRestartIsRequired(boolean restartIsRequired) {
        this.restartIsRequired = restartIsRequired;
    }

    public Instant getRegistration() {
        return registration;
    }

    public void setRegistration(Instant registration) {
        this.registration = registration;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getWanIpAddress() {
        return wanIpAddress;
    }

    public void setWanIpAddress(String wanIpAddress) {
        this.wanIpAddress = wanIpAddress;
    }

    public DeviceHealth getHealth() {
        return health;
    }

    public void setHealth(DeviceHealth health) {
        this.health = health;
    }

    public Boolean getAgentBeta() {
        return agentBeta;
    }

    public void setAgentBeta(Boolean agentBeta) {
        this.agentBeta = agentBeta;
    }

    public List<DeviceProduct> getProducts() {
        return products;
    }

    public void setProducts(List<DeviceProduct> products) {
        this.products = products;
    }

    public Boolean getProductExpired() {
        return productExpired;
    }

    public void setProductExpired(Boolean productExpired) {
        this.productExpired = productExpired;
    }

    public Boolean getMasterAgent() {
        return masterAgent;
    }

    public void setMasterAgent(Boolean masterAgent) {
        this.masterAgent = masterAgent;
    }

    public Boolean getMirror() {
        return mirror;
    }

    public void setMirror(Boolean mirror) {
        this.mirror = mirror;
    }

    public List<RiskCheckView> getRiskChecks() {
        return riskChecks;
    }

    /**
     * Stores the given list as it is. Passing null here makes any later copy() fail.
     */
    public void setRiskChecks(List<RiskCheckView> riskChecks) {
        this.riskChecks = riskChecks;
    }

    public DeviceOs getOs() {
        return os;
    }

    public void setOs(DeviceOs os) {
        this.os = os;
    }

    /**
     * Returns the explicit display name if one is set, otherwise the name of os, otherwise null.
     * equals, hashCode and toString use the raw field, not this getter.
     */
    public String getOsDisplay()
    {
            return (this.osDisplay != null) ? this.osDisplay : (os != null) ? os.getName() : null;
    }

    public void setOsDisplay(String osDisplay) {
        this.osDisplay = osDisplay;
    }

    public String getOsBuild() {
        return osBuild;
    }

    public void setOsBuild(String osBuild) {
        this.osBuild = osBuild;
    }

    public Boolean getOsUnsupported() {
        return osUnsupported;
    }

    public void setOsUnsupported(Boolean osUnsupported) {
        this.osUnsupported = osUnsupported;
    }

    public Instant getOsUnsupportedSince() {
        return osUnsupportedSince;
    }

    public void setOsUnsupportedSince(Instant osUnsupportedSince) {
        this.osUnsupportedSince = osUnsupportedSince;
    }

    public DeviceDetailView() {
    }

    /**
     * Hands the id, version and validity flag to the ByteStringPersistable base, which owns them.
     */
    public DeviceDetailView(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Reads the base fields straight from other. Most references are shared, including the
     * products list. Only riskChecks gets its own new list, and the elements of that list are
     * still shared.
     */
    public DeviceDetailView(DeviceDetailView other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.groupId = other.groupId;
        this.devicePolicyId = other.devicePolicyId;
        this.devicePolicyName = other.devicePolicyName;
        this.policyInherited = other.policyInherited;
        this.groupName = other.groupName;
        this.label = other.label;
        this.name = other.name;
        this.netGroup = other.netGroup;
        this.platform = other.platform;
        this.restartIsRequired = other.restartIsRequired;
        this.status = other.status;
        this.registration = other.registration;
        this.lastSeen = other.lastSeen;
        this.wanIpAddress = other.wanIpAddress;
        this.health = other.health;
        this.agentBeta = other.agentBeta;
        this.products = other.products;
        this.productExpired = other.productExpired;
        this.masterAgent = other.masterAgent;
        this.mirror = other.mirror;
        this.riskChecks = new ArrayList<>(other.riskChecks);
        this.os = other.os;
        this.osBuild = other.osBuild;
        this.osDisplay = other.osDisplay;
        this.osUnsupported = other.osUnsupported;
        this.osUnsupportedSince = other.osUnsupportedSince;
    }

    @Override
    public DeviceDetailView copy() {
        return new DeviceDetailView(this);
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with the hash of the fields. riskChecks is not included, so this
        // stays consistent with equals, which also ignores it.
        return 31 * super.hashCode() + Objects.hashCode(companyId, groupId, devicePolicyId, devicePolicyName, policyInherited, groupName, label,
                name, netGroup, platform, status, restartIsRequired, registration, lastSeen, wanIpAddress, health,
                agentBeta, products, productExpired, masterAgent, mirror, os, osBuild, osDisplay, osUnsupported, osUnsupportedSince);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        final DeviceDetailView other = (DeviceDetailView) obj;
        return Objects.equal(companyId, other.companyId)
                && Objects.equal(groupId, other.groupId)
                && Objects.equal(devicePolicyId, other.devicePolicyId)
                && Objects.equal(devicePolicyName, other.devicePolicyName)
                && Objects.equal(policyInherited, other.policyInherited)
                && Objects.equal(groupName, other.groupName)
                && Objects.equal(label, other.label)
                && Objects.equal(name, other.name)
                && Objects.equal(netGroup, other.netGroup)
                && Objects.equal(platform, other.platform)
                && Objects.equal(status, other.status)
                && Objects.equal(restartIsRequired, other.restartIsRequired)
                && Objects.equal(registration, other.registration)
                && Objects.equal(lastSeen, other.lastSeen)
                && Objects.equal(wanIpAddress, other.wanIpAddress)
                && Objects.equal(health, other.health)
                && Objects.equal(agentBeta, other.agentBeta)
                && Objects.equal(products, other.products)
                && Objects.equal(productExpired, other.productExpired)
                && Objects.equal(masterAgent, other.masterAgent)
                && Objects.equal(mirror, other.mirror)
                && Objects.equal(os, other.os)
                && Objects.equal(osBuild, other.osBuild)
                && Objects.equal(osDisplay, other.osDisplay)
                && Objects.equal(osUnsupported, other.osUnsupported)
                && Objects.equal(osUnsupportedSince, other.osUnsupportedSince);
    }

    @Override
    public String toString() {
        // The three ids go through IdUtil.idAsString, so they print as readable text rather than
        // raw ByteString output. Risk checks and the base fields are not printed.
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("groupId", IdUtil.idAsString(groupId))
                .add("devicePolicyId", IdUtil.idAsString(devicePolicyId))
                .add("devicePolicyName", devicePolicyName)
                .add("policyInherited", policyInherited)
                .add("groupName", groupName)
                .add("label", label)
                .add("name", name)
                .add("netGroup", netGroup)
                .add("platform", platform)
                .add("status", status)
                .add("restartIsRequired", restartIsRequired)
                .add("registration", registration)
                .add("lastSeen", lastSeen)
                .add("wanIpAddress", wanIpAddress)
                .add("health", health)
                .add("agentBeta", agentBeta)
                .add("products", products)
                .add("productExpired", productExpired)
                .add("masterAgent", masterAgent)
                .add("mirror", mirror)
                .add("os", os)
                .add("osBuild", osBuild)
                .add("osDisplay", osDisplay)
                .add("osUnsupported", osUnsupported)
                .add("osUnsupportedSince", osUnsupportedSince)
                .toString();
    }

}

/*
 * Read model of a device, persisted through the ByteString-keyed base class and tied by CustomDto
 * to Device under alias d. The id fields are annotated with their related classes (company, group,
 * device policy) and sit beside display names and agent flags. Most members are plain bean
 * properties, but two getters derive values: getEndpointServiceEditions filters product editions,
 * and getOsDisplay falls back to the OS name. copy goes through the copy constructor, while
 * equals, hashCode and toString each list the fields by hand, so a new field must be added to all
 * of them and to the copy constructor to keep them consistent.
 */
package com.avast.bc.device.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.group.model.Group;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.riskcheck.model.RiskCheckView;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import one.util.streamex.StreamEx;

/**
 * Validable marks the class for the Bean Validation constraints below: label is limited to 1 to
 * 520 characters, and getCompanyId carries NotNull.
 */
@Validable
@CustomDto(primaryObject = Device.class, customAlias = "d")
public class DeviceView extends ByteStringPersistable implements BelongsToCompany {

    /**
     * companyId, groupId and devicePolicyId each carry ForeignObjectProperty naming the related
     * class. toString prints these three ids through IdUtil.idAsString rather than as raw
     * ByteString.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private com.google.protobuf.ByteString companyId;

    @ForeignObjectProperty(foreignClass = Group.class)
    private com.google.protobuf.ByteString groupId;

    private String groupName;

    @ForeignObjectProperty(foreignClass = DevicePolicyRecord.class)
    private com.google.protobuf.ByteString devicePolicyId;

    private String devicePolicyName;

    /**
     * Unlike the id fields, these flags are marked foreignKey false and name an explicit column
     * under a custom alias: policy_inherited under d here, agent_master and agent_mirror under ma,
     * beta under ag, and expired under dsExpired.
     */
    @ForeignObjectProperty(foreignClass = Device.class, foreignKey = false, customForeignName = "d", realColumnName = "policy_inherited")
    private boolean policyInherited;

    /**
     * Size checks length only on a non-null value, so a null label passes while an empty string
     * fails the minimum of 1.
     */
    @Size(min = 1, max = 520)
    private String label;

    private String name;

    private com.avast.business.api.device.DevicePlatform platform;

    private com.avast.bc.device.model.DeviceStatus status;

    private boolean restartIsRequired;

    /**
     * registration is an Instant while lastSeen is a raw long. The copy constructor copies both as
     * they are, and equals compares both by value.
     */
    private java.time.Instant registration;

    private long lastSeen;

    private com.avast.bc.device.model.DeviceHealth health;

    @ForeignObjectProperty(foreignClass = Device.class, foreignKey = false, customForeignName = "ma", realColumnName = "agent_master")
    private boolean masterAgent = false;

    @ForeignObjectProperty(foreignClass = Device.class, foreignKey = false, customForeignName = "ma", realColumnName = "agent_mirror")
    private boolean mirror = false;

    @ForeignObjectProperty(foreignClass = Device.class, foreignKey = false, customForeignName = "ag", realColumnName = "beta")
    private boolean agentBeta;

    /**
     * The copy constructor shares this list rather than duplicating it, so a copy and its source
     * see the same products. getEndpointServiceEditions derives its result from this list.
     */
    private List<DeviceProduct> products;

    @ForeignObjectProperty(foreignClass = Device.class, foreignKey = false, customForeignName = "dsExpired", realColumnName = "expired")
    private Boolean productExpired;

    /**
     * Starts as an empty list. It takes no part in equals, hashCode or toString, and the copy
     * constructor gives each copy its own list holding the same elements.
     */
    private List<RiskCheckView> riskChecks = new ArrayList<>();

    private com.avast.business.api.device.DeviceOs os;

    private String osDisplay;

    private String osBuild;

    private Boolean osUnsupported;

    private List<com.avast.bc.product.model.ProductEdition> productCodes;

    /**
     * Leaves the base fields and every property at its default, with riskChecks already an empty
     * list.
     */
    public DeviceView() {}

    /**
     * Sets only the base id, version and valid flag; all view properties stay at their defaults.
     */
    public DeviceView(ByteString id, long version, boolean valid) {
        super(id, version, valid);
        }

    /**
     * Copies each field by reference except riskChecks, which is placed in a new ArrayList.
     * other.riskChecks must therefore be non-null, because the ArrayList constructor throws
     * NullPointerException on null.
     */
    public DeviceView(DeviceView other) {
        super(other.id, other.version, other.valid);
        companyId = other.companyId;
        groupId = other.groupId;
        devicePolicyId = other.devicePolicyId;
        devicePolicyName = other.devicePolicyName;
        policyInherited = other.policyInherited;
        groupName = other.groupName;
        label = other.label;
        name = other.name;
        platform = other.platform;
        status = other.status;
        restartIsRequired = other.restartIsRequired;
        registration = other.registration;
        lastSeen = other.lastSeen;
        health = other.health;
        masterAgent = other.masterAgent;
        mirror = other.mirror;
        agentBeta = other.agentBeta;
        products = other.products;
        productExpired = other.productExpired;
        riskChecks = new ArrayList<>(other.riskChecks);
        os = other.os;
        osBuild = other.osBuild;
        osDisplay = other.osDisplay;
        osUnsupported = other.osUnsupported;
    }

    /**
     * Narrows the return type to DeviceView, so callers need no cast.
     */
    @Override
    public DeviceView copy() {
        return new DeviceView(this);
    }

    @NotNull
    public com.google.protobuf.ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public com.google.protobuf.ByteString getGroupId() {
        return groupId;
    }

    public void setGroupId(ByteString groupId) {
        this.groupId = groupId;
    }

    public com.google.protobuf.ByteString getDevicePolicyId() {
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

    public DeviceHealth getHealth() {
        return health;
    }

    public void setHealth(DeviceHealth health) {
        this.health = health;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public List<DeviceProduct> getProducts() {
        return products;
    }

    public void setProducts(List<DeviceProduct> products) {
        this.products = products;
    }

    public boolean isAgentBeta() {
        return agentBeta;
    }

    public void setAgentBeta(boolean agentBeta) {
        this.agentBeta = agentBeta;
    }

    public boolean isMasterAgent() {
        return masterAgent;
    }

    public void setMasterAgent(boolean masterAgent) {
        this.masterAgent = masterAgent;
    }

    public Boolean getProductExpired() {
        return productExpired;
    }

    public void setProductExpired(Boolean productExpired) {
        this.productExpired = productExpired;
    }

    /**
     * Returns null, not an empty list, when products is null. Otherwise it keeps product order and
     * drops products with no edition and editions whose isOffered is false. Example: editions [A
     * offered, null, B not offered] yield [A].
     */
    public List<ProductEdition> getEndpointServiceEditions() {
        return products != null ? StreamEx.of(products)
                                   .map(DeviceProduct::getEdition)
                                   .filter(Objects::nonNull)
                                   .filter(ProductEdition::isOffered)
                                   .toList()
                                : null;
    }

    public List<RiskCheckView> getRiskChecks() {
        return riskChecks;
    }

    public void setRiskChecks(List<RiskCheckView> riskChecks) {
        this.riskChecks = riskChecks;
    }

    public DeviceOs getOs() { return os; }

    public void setOs(DeviceOs os) { this.os = os; }

    /**
     * Prefers the stored osDisplay; when that is null it falls back to os.getName(), and it
     * returns null only when both are null. equals, hashCode and toString use the raw osDisplay
     * field, not this fallback.
     */
    public String getOsDisplay() {
        return osDisplay != null ? osDisplay : os != null ? os.getName() : null;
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

    public Boolean getOsUnsupported() { return osUnsupported; }

    public void setOsUnsupported(Boolean osUnsupported) {
        this.osUnsupported = osUnsupported;
    }

    @Override
    public String toString() {
        // @formatter:off
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("groupId", IdUtil.idAsString(groupId)) 
                .add("devicePolicyId", IdUtil.idAsString(devicePolicyId))
                .add("policyName", devicePolicyName)
                .add("policyInherited", policyInherited)
                .add("label", label)
                .add("name", name)
                .add("platform", platform)
                .add("status", status)
                .add("restartIsRequired", restartIsRequired)
                .add("registration", registration)
                .add("lastSeen", lastSeen)
                .add("agentBeta", agentBeta)
                .add("groupName", groupName)
                .add("masterAgent", masterAgent)
                .add("mirror", mirror)
                .add("products", products)
                .add("productExpired", productExpired)
                .add("os", os)
                .add("osBuild", osBuild)
                .add("osDisplay", osDisplay)
                .add("osUnsupported", osUnsupported)
                .toString();
        // @formatter:on
    }

    /**
     * Combines the base hash, multiplied by 31, with a hash over the same fields equals compares,
     * so equal views hash alike; riskChecks is in neither.
     */
    @Override
    public int hashCode() {
        // @formatter:off
        return 31 * super.hashCode() + com.google.common.base.Objects.hashCode(
                companyId, 
                groupId, 
                devicePolicyId,
                devicePolicyName,
                policyInherited,
                label,
                name,
                platform,
                status,
                restartIsRequired,
                registration,
                lastSeen,
                health, 
                agentBeta,
                groupName,
                masterAgent,
                mirror, 
                products,
                productExpired,
                os,
                osBuild,
                osDisplay,
                osUnsupported);
        // @formatter:on
    }

    /**
     * Checks from cheapest to broadest: identity first, then an exact class match, then base-class
     * equality, then each field through Guava's null-tolerant Objects.equal, with primitives boxed
     * for the call.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing getClass instead of using instanceof means an instance of any subclass never
        // equals a plain DeviceView.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }

        DeviceView other = (DeviceView) obj;
        // @formatter:off
        return com.google.common.base.Objects.equal(companyId, other.companyId) 
            && com.google.common.base.Objects.equal(groupId, other.groupId)
            && com.google.common.base.Objects.equal(devicePolicyId, other.devicePolicyId)
            && com.google.common.base.Objects.equal(devicePolicyName, other.devicePolicyName)
            && com.google.common.base.Objects.equal(policyInherited, other.policyInherited)
            && com.google.common.base.Objects.equal(label, other.label)
            && com.google.common.base.Objects.equal(name, other.name)
            && com.google.common.base.Objects.equal(platform, other.platform)
            && com.google.common.base.Objects.equal(status, other.status)
            && com.google.common.base.Objects.equal(restartIsRequired, other.restartIsRequired)
            && com.google.common.base.Objects.equal(registration, other.registration)
            && com.google.common.base.Objects.equal(lastSeen, other.lastSeen)
            && com.google.common.base.Objects.equal(health, other.health)
            && com.google.common.base.Objects.equal(agentBeta, other.agentBeta)
            && com.google.common.base.Objects.equal(groupName, other.groupName)
            && com.google.common.base.Objects.equal(masterAgent, other.masterAgent)
            && com.google.common.base.Objects.equal(mirror, other.mirror)
            && com.google.common.base.Objects.equal(products, other.products)
            && com.google.common.base.Objects.equal(productExpired, other.productExpired)
            && com.google.common.base.Objects.equal(os, other.os)
            && com.google.common.base.Objects.equal(osBuild, other.osBuild)
            && com.google.common.base.Objects.equal(osDisplay, other.osDisplay)
            && com.google.common.base.Objects.equal(osUnsupported, other.osUnsupported);
        // @formatter:on
    }

}

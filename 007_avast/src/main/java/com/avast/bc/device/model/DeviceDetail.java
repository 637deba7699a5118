/*
 * Holds the full detail of one device as a mutable data object, filled either through its nested
 * Builder or through setters. A caller gets a Builder from newBuilder(), sets values with the
 * with* methods in any order, and calls build(); the constructor then copies each builder field
 * into the matching instance field. Two derived getters read the products list and return only the
 * editions marked as offered, one of them pairing each with a suspended flag. equals, hashCode and
 * toString cover every field except riskChecks, and three fields carry Jackson annotations that
 * set their JSON names.
 */
package com.avast.bc.device.model;

import com.avast.bc.group.model.GroupHierarchy;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.riskcheck.model.RiskCheckView;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.model.web.ReleaseInfoView;
import com.avast.dm.model.IPAddress;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Fields are not final and most have a public setter, so a built instance can still change after
 * build(). products has only a getter and ipAddresses has neither, so both are set only through
 * the Builder. Boxed fields such as Long and Boolean may be null, which is distinct from false or
 * zero; the primitive fields default to false or 0 when the builder never sets them.
 */
public class DeviceDetail {

    /**
     * Held as raw bytes, so equality compares byte content rather than object identity.
     */
    private ByteString id;
    private Long version;
    private ByteString companyId;
    private ByteString groupId;
    private String groupName;
    private List<GroupHierarchy> groupHierarchy;
    private String label;
    private String name;
    private String netGroup;

    private DevicePlatform platform;
    private DeviceStatus status;

    private DeviceHealth health;

    /**
     * Still copied by the constructor and still part of equals, hashCode and toString, so it keeps
     * affecting comparisons even though it is deprecated.
     */
    @Deprecated
    private boolean restartIsRequired;
    /**
     * The Builder stores this as an immutable copy, but setRiskChecks stores the given list as
     * passed. This is the one field that equals, hashCode and toString leave out.
     */
    private List<RiskCheckView> riskChecks;

    /**
     * Source for both derived edition getters; when it is null they return null instead of an
     * empty list.
     */
    private List<DeviceProduct> products;

    private Long lastSeen;
    /**
     * Boxed, so null (never set) is a third state next to true and false, and equals treats null
     * and false as different.
     */
    private Boolean mirror;
    private Boolean masterAgent;
    private Boolean agentBeta;

    private List<DeviceProductSubscriptionStatus> productSubscriptionStatuses;

    /**
     * Registration moment stored as an Instant, unlike lastSeen, which is kept as a plain Long.
     */
    private Instant registration;
    private DeviceOs os;
    private String osDisplay;
    private String osBuild;
    private Boolean osUnsupported;
    /**
     * Set independently of osUnsupported; nothing in this class keeps the two consistent.
     */
    private Instant osUnsupportedSince;
    /**
     * Serialized under the JSON name wanIp, while the Java accessors keep the longer name.
     */
    @JsonProperty("wanIp")
    private String wanIpAddress;
    /**
     * Serialized under the JSON name ips. Jackson picks up the private field through the
     * annotation even though the class has no getter or setter for it.
     */
    @JsonProperty("ips")
    private List<IPAddress> ipAddresses;

    private ReleaseInfoView abProductVer;
    /**
     * Primitive, so an unset value reads as false, not null.
     */
    private boolean productVerAutoUpdate;
    private ReleaseInfoView abVirDefVer;
    private boolean virDefVerAutoUpdate;

    /**
     * Serialized under the JSON name agentVer rather than the field name.
     */
    @JsonProperty("agentVer")
    private ReleaseInfoView agentVersion;

    private Boolean productExpired;

    private ByteString devicePolicyId;
    private String devicePolicyName;
    /**
     * Read by both isPolicyInherited and getPolicyInherited, which return the same value.
     */
    private Boolean policyInherited;

    /**
     * Primitive int, so it defaults to 0 when the builder never sets it.
     */
    private int reinstallCount;

    private MirrorExclusion mirrorExclusion;

    /**
     * Copies each value by reference, so lists passed to the builder are shared with this instance
     * and with any other instance built from the same builder. The order of the assignments does
     * not matter because none reads another field.
     */
    public DeviceDetail(Builder builder) {
        id = builder.id;
        version = builder.version;
        companyId = builder.companyId;
        groupId = builder.groupId;
        groupName = builder.groupName;
        groupHierarchy = builder.groupHierarchy;
        label = builder.label;
        platform = builder.platform;
        restartIsRequired = builder.restartIsRequired;
        status = builder.status;
        name = builder.name;
        netGroup = builder.netGroup;
        lastSeen = builder.lastSeen;
        mirror = builder.mirror;
        productSubscriptionStatuses = builder.productSubscriptionStatuses;
        registration = builder.registration;
        os = builder.os;
        osDisplay = builder.osDisplay;
        osBuild = builder.osBuild;
        osUnsupported = builder.osUnsupported;
        osUnsupportedSince = builder.osUnsupportedSince;
        wanIpAddress = builder.wanIpAddress;
        ipAddresses = builder.ipAddresses;
        agentVersion = builder.agentVersion;
        agentBeta = builder.agentBeta;
        health = builder.health;
        productExpired = builder.productExpired;
        masterAgent = builder.masterAgent;
        devicePolicyId = builder.devicePolicyId;
        devicePolicyName = builder.devicePolicyName;
        policyInherited = builder.policyInherited;
        reinstallCount = builder.reinstallCount;
        // This list reaches the instance already copied into an ImmutableList by withRiskChecks,
        // unless the builder never set it, in which case it stays null.
        riskChecks = builder.riskChecks;
        abProductVer = builder.abProductVer;
        productVerAutoUpdate = builder.productVerAutoUpdate;
        abVirDefVer = builder.abVirDefVer;
        virDefVerAutoUpdate = builder.virDefVerAutoUpdate;
        mirrorExclusion = builder.mirrorExclusion;
        // products is assigned last but used by the edition getters; any later change made to the
        // list passed to withProducts shows up in those getters.
        products = builder.products;
    }


    public ByteString getId() {
        return id;
    }

    public void setId(ByteString id) {
        this.id = id;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<GroupHierarchy> getGroupHierarchy() {
        return groupHierarchy;
    }

    public void setGroupHierarchy(List<GroupHierarchy> groupHierarchy) {
        this.groupHierarchy = groupHierarchy;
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

    /**
     * Boolean getter in the is-prefix form, so its bean property name is restartIsRequired.
     */
    public boolean isRestartIsRequired() {
        return restartIsRequired;
    }

    public void setRestartIsRequired(boolean restartIsRequired) {
        this.restartIsRequired = restartIsRequired;
    }

    /**
     * Returns null when products is null, otherwise a new list. Products whose edition is null are
     * dropped before the isOffered filter, so that filter never sees a null. For example, products
     * with editions A (offered), null and B (not offered) give [A].
     */
    public List<ProductEdition> getEndpointServiceEditions() {
        // Keeps null distinct from an empty result: no products list gives null, while an empty
        // products list gives an empty list.
        if (products == null) {
            return null;
        }
        // flatMap with Stream.of or Stream.empty removes null editions in one step; order follows
        // the products list, and duplicates are kept.
        return products.stream()
                .flatMap(product -> product.getEdition() != null
                        ? Stream.of(product.getEdition())
                        : Stream.empty())
                .filter(ProductEdition::isOffered)
                .collect(Collectors.toList());
    }

    /**
     * Same filtering as getEndpointServiceEditions, but each kept edition is wrapped together with
     * whether its product is suspended. Returns null when products is null.
     */
    public List<EndpointServiceEditionWithStatus> getEndpointServiceEditionWithStatuses() {
        if (products == null) {
            return null;
        }
        // Each product maps to a stream of zero or one wrapper, so the result keeps product order
        // and has at most one entry per product.
        return products.stream().flatMap(deviceProduct -> {
            // A wrapper object is created for every product, even for those that end up dropped
            // because their edition is null.
            final EndpointServiceEditionWithStatus productCodeWithStatus = new EndpointServiceEditionWithStatus();
            // Only products with an edition produce a wrapper, which is why the isOffered filter
            // after this block can call getEndpointServiceEdition() without a null check.
            if (deviceProduct.getEdition() != null) {
                productCodeWithStatus.setEndpointServiceEdition(deviceProduct.getEdition());
                // Suspended is true only for ServiceStatus.SUSPENDED; any other status, or a null
                // status, gives false. For example, product (edition A, SUSPENDED) yields A with
                // suspended true, and product (edition B, null status) yields B with suspended
                // false.
                productCodeWithStatus.setSuspended(deviceProduct.getStatus() == ServiceStatus.SUSPENDED);
                return Stream.of(productCodeWithStatus);
            } else {
                // Products without an edition contribute nothing, so for example three products of
                // which one has no edition give at most two entries.
                return Stream.empty();
            }
        })
                .filter(it -> it.getEndpointServiceEdition().isOffered())
                .collect(Collectors.toList());
    }

    /**
     * Returned as stored; this class does no conversion of the value.
     */
    public Long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public Boolean getMirror() {
        return mirror;
    }

    public void setMirror(Boolean mirror) {
        this.mirror = mirror;
    }

    public List<DeviceProductSubscriptionStatus> getProductSubscriptionStatuses() {
        return productSubscriptionStatuses;
    }

    public void setProductSubscriptionStatuses(
            List<DeviceProductSubscriptionStatus> productSubscriptionStatuses) {
        this.productSubscriptionStatuses = productSubscriptionStatuses;
    }

    public Instant getRegistration() {
        return registration;
    }

    public void setRegistration(Instant registration) {
        this.registration = registration;
    }

    public DeviceOs getOs() {
        return os;
    }

    public void setOs(DeviceOs os) {
        this.os = os;
    }

    public Boolean getOsUnsupported() {
        return osUnsupported;
    }

    public void setOsUnsupported(Boolean osUnsupported) {
        this.osUnsupported = osUnsupported;
    }

    public String getWanIpAddress() {
        return wanIpAddress;
    }

    public void setWanIpAddress(String wanIpAddress) {
        this.wanIpAddress = wanIpAddress;
    }

    public ReleaseInfoView getAgentVersion() {
        return agentVersion;
    }

    public void setAgentVersion(ReleaseInfoView agentVersion) {
        this.agentVersion = agentVersion;
    }

    public Boolean getAgentBeta() {
        return agentBeta;
    }

    public void setAgentBeta(Boolean agentBeta) {
        this.agentBeta = agentBeta;
    }

    public DeviceHealth getHealth() {
        return health;
    }

    public void setHealth(DeviceHealth health) {
        this.health = health;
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

    /**
     * Returns the boxed field, so this can be null, and unboxing it into a boolean would then
     * throw a NullPointerException.
     */
    public Boolean isPolicyInherited() {
        return policyInherited;
    }

    public void setPolicyInherited(Boolean policyInherited) {
        this.policyInherited = policyInherited;
    }

    /**
     * Has a matching setter further down, so the count can be changed after build().
     */
    public int getReinstallCount() {
        return reinstallCount;
    }

    public List<RiskCheckView> getRiskChecks() {
        return riskChecks;
    }

    public void setRiskChecks(List<RiskCheckView> riskChecks) {
        this.riskChecks = riskChecks;
    }

    public String getOsDisplay() {
        return osDisplay;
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

    public Instant getOsUnsupportedSince() {
        return osUnsupportedSince;
    }

    public void setOsUnsupportedSince(Instant osUnsupportedSince) {
        this.osUnsupportedSince = osUnsupportedSince;
    }

    /**
     * Second accessor for the same field as isPolicyInherited, giving a get-style property name as
     * well.
     */
    public Boolean getPolicyInherited() {
        return policyInherited;
    }

    public void setReinstallCount(int reinstallCount) {
        this.reinstallCount = reinstallCount;
    }

    public MirrorExclusion getMirrorExclusion() {
        return mirrorExclusion;
    }

    public void setMirrorExclusion(MirrorExclusion mirrorExclusion) {
        this.mirrorExclusion = mirrorExclusion;
    }

    public ReleaseInfoView getAbProductVer() {
        return abProductVer;
    }

    public void setAbProductVer(ReleaseInfoView abProductVer) {
        this.abProductVer = abProductVer;
    }

    public ReleaseInfoView getAbVirDefVer() {
        return abVirDefVer;
    }

    public void setAbVirDefVer(ReleaseInfoView abVirDefVer) {
        this.abVirDefVer = abVirDefVer;
    }

    public boolean isProductVerAutoUpdate() {
        return productVerAutoUpdate;
    }

    public void setProductVerAutoUpdate(boolean productVerAutoUpdate) {
        this.productVerAutoUpdate = productVerAutoUpdate;
    }

    public boolean isVirDefVerAutoUpdate() {
        return virDefVerAutoUpdate;
    }

    public void setVirDefVerAutoUpdate(boolean virDefVerAutoUpdate) {
        this.virDefVerAutoUpdate = virDefVerAutoUpdate;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change what the edition
     * getters compute.
     */
    public List<DeviceProduct> getProducts() {
        return products;
    }

    /**
     * Only way to get a Builder from outside, since the Builder constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Uses the same fields as equals, riskChecks included in neither, so equal instances produce
     * equal hash codes.
     */
    @Override
    public int hashCode() {
        // Guava Objects.hashCode hashes the values as an array, so null fields are allowed and the
        // order of arguments affects the result; primitives are autoboxed first.
        return Objects.hashCode(
                id,
                version,
                companyId,
                groupId,
                groupName,
                groupHierarchy,
                label,
                name,
                netGroup,
                platform,
                status,
                restartIsRequired,
                lastSeen,
                mirror,
                agentBeta,
                productSubscriptionStatuses,
                registration,
                os,
                osDisplay,
                osBuild,
                osUnsupported,
                osUnsupportedSince,
                wanIpAddress,
                ipAddresses,
                agentVersion,
                health,
                productExpired,
                masterAgent,
                devicePolicyId,
                devicePolicyName,
                policyInherited,
                reinstallCount,
                abProductVer,
                productVerAutoUpdate,
                abVirDefVer,
                virDefVerAutoUpdate,
                mirrorExclusion,
                products);
    }

    /**
     * Compares field by field with null-aware equality, so two instances are equal even when both
     * hold null in the same fields.
     */
    @Override
    public boolean equals(Object obj) {
        // Same reference is equal at once, skipping the field comparisons.
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // DeviceDetail, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Safe cast, since the class check above already guarantees the exact type.
        DeviceDetail other = (DeviceDetail) obj;
        // Each Objects.equal call is null-safe, and lists are compared with their own equals,
        // which for standard lists means element by element in order. masterAgent is compared
        // twice, which changes no result. The && chain stops at the first field that differs.
        return Objects.equal(this.id, other.id)
                && Objects.equal(this.version, other.version)
                && Objects.equal(this.companyId, other.companyId)
                && Objects.equal(this.groupId, other.groupId)
                && Objects.equal(this.groupName, other.groupName)
                && Objects.equal(this.groupHierarchy, other.groupHierarchy)
                && Objects.equal(this.label, other.label)
                && Objects.equal(this.name, other.name)
                && Objects.equal(this.netGroup, other.netGroup)
                && Objects.equal(this.platform, other.platform)
                && Objects.equal(this.status, other.status)
                && Objects.equal(this.restartIsRequired, other.restartIsRequired)
                && Objects.equal(this.lastSeen, other.lastSeen)
                && Objects.equal(this.mirror, other.mirror)
                && Objects.equal(this.agentBeta, other.agentBeta)
                && Objects.equal(this.productSubscriptionStatuses, other.productSubscriptionStatuses)
                && Objects.equal(this.registration, other.registration)
                && Objects.equal(this.os, other.os)
                && Objects.equal(this.osDisplay, other.osDisplay)
                && Objects.equal(this.osBuild, other.osBuild)
                && Objects.equal(this.osUnsupported, other.osUnsupported)
                && Objects.equal(this.osUnsupportedSince, other.osUnsupportedSince)
                && Objects.equal(this.wanIpAddress, other.wanIpAddress)
                && Objects.equal(this.ipAddresses, other.ipAddresses)
                && Objects.equal(this.agentVersion, other.agentVersion)
                && Objects.equal(this.health, other.health)
                && Objects.equal(this.productExpired, other.productExpired)
                && Objects.equal(this.masterAgent, other.masterAgent)
                && Objects.equal(this.devicePolicyId, other.devicePolicyId)
                && Objects.equal(this.devicePolicyName, other.devicePolicyName)
                && Objects.equal(this.policyInherited, other.policyInherited)
                && Objects.equal(this.masterAgent, other.masterAgent)
                && Objects.equal(this.reinstallCount, other.reinstallCount)
                && Objects.equal(this.abProductVer, other.abProductVer)
                && Objects.equal(this.productVerAutoUpdate, other.productVerAutoUpdate)
                && Objects.equal(this.abVirDefVer, other.abVirDefVer)
                && Objects.equal(this.virDefVerAutoUpdate, other.virDefVerAutoUpdate)
                && Objects.equal(this.mirrorExclusion, other.mirrorExclusion)
                && Objects.equal(this.products, other.products);
    }

    /**
     * Lists every field that equals uses, in the same order; riskChecks is not printed.
     */
    @Override
    public String toString() {
        // toStringHelper prints the simple class name followed by name=value pairs, and prints
        // null fields as null.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("version", version)
                .add("companyId", companyId)
                .add("groupId", groupId)
                .add("groupName", groupName)
                .add("groupHierarchy", groupHierarchy)
                .add("label", label)
                .add("name", name)
                .add("netGroup", netGroup)
                .add("platform", platform)
                .add("status", status)
                .add("restartIsRequired", restartIsRequired)
                .add("lastSeen", lastSeen)
                .add("mirror", mirror)
                .add("agentBeta", agentBeta)
                .add("productSubscriptionStatuses", productSubscriptionStatuses)
                .add("registration", registration)
                .add("os", os)
                .add("osDisplay", osDisplay)
                .add("osBuild", osBuild)
                .add("osUnsupported", osUnsupported)
                .add("osUnsupportedSince", osUnsupportedSince)
                .add("wanIpAddress", wanIpAddress)
                .add("ipAddresses", ipAddresses)
                .add("agentVersion", agentVersion)
                .add("health", health)
                .add("productExpired", productExpired)
                .add("masterAgent", masterAgent)
                .add("devicePolicyId", devicePolicyId)
                .add("devicePolicyName", devicePolicyName)
                .add("policyInherited", policyInherited)
                .add("reinstallCount", reinstallCount)
                .add("abProductVer", abProductVer)
                .add("productVerAutoUpdate", productVerAutoUpdate)
                .add("abVirDefVer", abVirDefVer)
                .add("virDefVerAutoUpdate", virDefVerAutoUpdate)
                .add("mirrorExclusion", mirrorExclusion)
                .add("products", products)
                .toString();
    }

    /**
     * Mutable, fluent builder: each with* method sets one field and returns the same builder so
     * calls can chain. Fields that are never set stay null, false or 0, and nothing is checked at
     * build time.
     */
    public static class Builder {

        /**
         * Mirrors the instance fields one to one so the DeviceDetail constructor can copy them
         * directly.
         */
        private ByteString id;
        private Long version;
        private ByteString companyId;
        private ByteString groupId;
        private String groupName;
        private List<GroupHierarchy> groupHierarchy;
        private String label;
        private String name;
        private String netGroup;

        private DevicePlatform platform;
        private DeviceStatus status;
        /**
         * Primitive, so a build() without withRestartIsRequired gives false.
         */
        private boolean restartIsRequired;
        private Long lastSeen;
        private Boolean mirror;
        private List<DeviceProductSubscriptionStatus> productSubscriptionStatuses;
        private Instant registration;
        private DeviceOs os;
        private String osDisplay;
        private String osBuild;
        private Boolean osUnsupported;
        private Instant osUnsupportedSince;
        private String wanIpAddress;
        private List<IPAddress> ipAddresses;

        private ReleaseInfoView agentVersion;
        private Boolean agentBeta;

        private DeviceHealth health;
        private Boolean productExpired;

        private Boolean masterAgent;

        private ByteString devicePolicyId;
        private String devicePolicyName;
        private Boolean policyInherited;

        /**
         * Primitive, so a build() without withReinstallCount gives a count of 0.
         */
        private int reinstallCount;
        private List<RiskCheckView> riskChecks;

        private ReleaseInfoView abProductVer;
        private boolean productVerAutoUpdate;
        private ReleaseInfoView abVirDefVer;
        private boolean virDefVerAutoUpdate;

        private MirrorExclusion mirrorExclusion;
        private List<DeviceProduct> products;

        /**
         * Private, so builders come only from DeviceDetail.newBuilder().
         */
        private Builder() {
        }

        public Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        public Builder withAgentBeta(Boolean agentBeta) {
            this.agentBeta = agentBeta;
            return this;
        }

        public Builder withVersion(Long version) {
            this.version = version;
            return this;
        }

        public Builder withCompanyId(ByteString companyId) {
            this.companyId = companyId;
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

        public Builder withGroupHierarchy(List<GroupHierarchy> groupHierarchy) {
            this.groupHierarchy = groupHierarchy;
            return this;
        }

        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withNetGroup(String netGroup) {
            this.netGroup = netGroup;
            return this;
        }

        public Builder withPlatform(DevicePlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder withStatus(DeviceStatus status) {
            this.status = status;
            return this;
        }

        public Builder withRestartIsRequired(boolean restartIsRequired) {
            this.restartIsRequired = restartIsRequired;
            return this;
        }

        public Builder withLastSeen(Long lastSeen) {
            this.lastSeen = lastSeen;
            return this;
        }

        public Builder withMirror(Boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        public Builder withProductSubscriptionStatuses(List<DeviceProductSubscriptionStatus> productSubscriptionStatuses) {
            this.productSubscriptionStatuses = productSubscriptionStatuses;
            return this;
        }

        public Builder withRegistration(Instant registration) {
            this.registration = registration;
            return this;
        }

        public Builder withOs(DeviceOs os) {
            this.os = os;
            return this;
        }

        public Builder withOsDisplay(String osDisplay) {
            this.osDisplay = osDisplay;
            return this;
        }

        public Builder withOsBuild(String osBuild) {
            this.osBuild = osBuild;
            return this;
        }

        public Builder withOsUnsupported(Boolean osUnsupported) {
            this.osUnsupported = osUnsupported;
            return this;
        }

        public Builder withOsUnsupportedSince(Instant osUnsupportedSince) {
            this.osUnsupportedSince = osUnsupportedSince;
            return this;
        }

        public Builder withWanIpAddress(String wanIpAddress) {
            this.wanIpAddress = wanIpAddress;
            return this;
        }

        public Builder withIpAddresses(List<IPAddress> ipAddresses) {
            this.ipAddresses = ipAddresses;
            return this;
        }

        public Builder withAgentVersion(ReleaseInfoView agentVersion) {
            this.agentVersion = agentVersion;
            return this;
        }

        public Builder withHealth(DeviceHealth health) {
            this.health = health;
            return this;
        }

        public Builder withProductExpired(Boolean productExpired) {
            this.productExpired = productExpired;
            return this;
        }

        public Builder withMasterAgent(Boolean masterAgent) {
            this.masterAgent = masterAgent;
            return this;
        }

        public Builder withDevicePolicyId(ByteString devicePolicyId) {
            this.devicePolicyId = devicePolicyId;
            return this;
        }

        public Builder withDevicePolicyName(String devicePolicyName) {
            this.devicePolicyName = devicePolicyName;
            return this;
        }

        public Builder withPolicyInherited(Boolean policyInherited) {
            this.policyInherited = policyInherited;
            return this;
        }

        /**
         * Unlike the other list setters, this one stores a copy, so later changes to the caller's
         * list do not reach the built object.
         */
        public Builder withRiskChecks(List<RiskCheckView> riskChecks) {
            // Guava ImmutableList.copyOf throws a NullPointerException when the list or any of its
            // elements is null, so callers must not pass null here.
            this.riskChecks = ImmutableList.copyOf(riskChecks);
            return this;
        }

        public Builder withReinstallCount(int reinstallCount) {
            this.reinstallCount = reinstallCount;
            return this;
        }

        public Builder withAbProductVer(ReleaseInfoView abProductVer) {
            this.abProductVer = abProductVer;
            return this;
        }

        public Builder withProductVerAutoUpdate(boolean productVerAutoUpdate) {
            this.productVerAutoUpdate = productVerAutoUpdate;
            return this;
        }

        public Builder withAbVirDefVer(ReleaseInfoView abVirDefVer) {
            this.abVirDefVer = abVirDefVer;
            return this;
        }

        public Builder withVirDefVerAutoUpdate(boolean virDefVerAutoUpdate) {
            this.virDefVerAutoUpdate = virDefVerAutoUpdate;
            return this;
        }

        public Builder withMirrorExclusion(MirrorExclusion mirrorExclusion) {
            this.mirrorExclusion = mirrorExclusion;
            return this;
        }

        /**
         * Stores the caller's list by reference, so later changes to that list show up in every
         * DeviceDetail built from this builder.
         */
        public Builder withProducts(List<DeviceProduct> products) {
            this.products = products;
            return this;
        }

        /**
         * Can be called more than once; each call creates a new instance, but all of them share
         * the same list references held by this builder.
         */
        public DeviceDetail build() {
            return new DeviceDetail(this);
        }

    }
}

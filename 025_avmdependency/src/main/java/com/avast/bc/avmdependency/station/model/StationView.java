package com.avast.bc.avmdependency.station.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.group.model.Group;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationDeviceType;
import com.avast.bc.station.model.StationHealth;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Read view of a station, with values from related models flattened into plain fields;
 * ForeignObjectProperty marks the model each field comes from.
 */
@Deprecated
@Validable
@CustomDto(primaryObject = Station.class)
public class StationView extends ByteStringPersistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Group.class)
    private ByteString groupId;

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /**
     * Unlike groupId and companyId, this is marked foreignKey = false and is taken from column id
     * under the name dp.
     */
    @ForeignObjectProperty(foreignClass = DevicePolicyRecord.class, foreignKey = false, customForeignName = "dp",
            realColumnName = "id")
    private ByteString devicePolicyId;

    private ByteString billingId;

    /**
     * Size counts characters and, as in Bean Validation generally, accepts null, so an absent
     * description passes.
     */
    @Size(max = 2048)
    private String description;

    /**
     * min = 1 rejects an empty label, but null still passes this constraint.
     */
    @Size(min = 1, max = 520)
    private String label;

    /**
     * The raw value may hold several addresses joined by '|'. getIp returns only the first, while
     * toString, hashCode and equals use the whole raw string.
     */
    private String ip;

    private StationPlatform platform;

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private StationDeviceType deviceType;

    /**
     * Primitive times cannot be null, so an unset value reads as 0.
     */
    private long registration;

    private long syncTime;

    private long statusThresholdTime;

    private StationStatus status;

    private StationHealth health;

    // region OS fields

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_architecture;

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_platform;

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_name;

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_build;

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_edition;

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_type;

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_display;

    // endregion

    private Long migrationStart;

    /**
     * Boxed like migrationStart, so a missing value stays null. Both getters carry JsonIgnore, so
     * these values are left out of JSON serialization.
     */
    private Long downloadTime;

    private String groupName;

    // real station policy flattened
    @ForeignObjectProperty(foreignClass = Station.class, foreignKey = false, customForeignName = "real_policy_mapping")
    private ByteString realPolicyId;

    @ForeignObjectProperty(foreignClass = Station.class, foreignKey = false, customForeignName = "p",
            realColumnName = "name")
    private String realPolicyName;

    @ForeignObjectProperty(foreignClass = Station.class, foreignKey = false, customForeignName = "real_policy_mapping")
    private boolean policyInherited;
    // end of station real policy flattening

    @ForeignObjectProperty(foreignClass = Station.class, foreignKey = false, customForeignName = "ma",
            realColumnName = "agent_master")
    private boolean masterAgent = false;

    @ForeignObjectProperty(foreignClass = Station.class, foreignKey = false, customForeignName = "ma",
            realColumnName = "agent_mirror")
    private boolean mirror = false;

    // flattened master agent attributes
    private ByteString agentId;

    @ForeignObjectProperty(foreignClass = Station.class, foreignKey = false, customForeignName = "ag",
            realColumnName = "beta")
    private boolean agentBeta;

    private ByteString deviceId;

    private ByteString installationToken;
    // end of master agent flattened attributes

    private MirrorExclusion mirrorExclusion;

    /**
     * The class is named by a string rather than a class literal, so renaming or moving it is not
     * caught at compile time.
     */
    @ForeignObjectProperty(foreignClassName = "com.avast.bc.product.antivirus.model.AvastBusiness", foreignKey = false, customForeignName = "push_notification_supported")
    private boolean pushSupported;

    @ForeignObjectProperty(foreignClassName = "com.avast.bc.product.antivirus.model.AvastBusiness", foreignKey = false, customForeignName = "restart_is_required")
    private boolean restartIsRequired;

    @ForeignObjectProperty(foreignClassName = "com.avast.bc.product.antivirus.model.AvastBusiness", foreignKey = false, customForeignName = "driver_blocked_interaction_required")
    private boolean driverBlockedInteractionRequired;

    /**
     * Leaves object fields null, numbers 0 and booleans false, except where a field initializer
     * says otherwise.
     */
    public StationView() {
    }

    /**
     * id, version and valid go to the base class; all other fields keep their defaults.
     */
    public StationView(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Shallow copy: references such as mirrorExclusion are shared with the original, not cloned. A
     * field added to the class has to be added here as well, or copies will not carry it.
     */
    public StationView(StationView original) {
        super(original.id, original.version, original.valid);
        this.groupId = original.groupId;
        this.groupName = original.groupName;
        this.companyId = original.companyId;
        this.devicePolicyId = original.devicePolicyId;
        this.description = original.description;
        this.label = original.label;
        this.ip = original.ip;
        this.platform = original.platform;
        this.deviceType = original.deviceType;
        this.registration = original.registration;
        this.syncTime = original.syncTime;
        this.statusThresholdTime = original.statusThresholdTime;
        this.status = original.status;
        this.health = original.health;
        this.os_architecture = original.os_architecture;
        this.os_platform = original.os_platform;
        this.os_name = original.os_name;
        this.os_build = original.os_build;
        this.os_edition = original.os_edition;
        this.os_type = original.os_type;
        this.os_display = original.os_display;
        this.billingId = original.billingId;
        this.migrationStart = original.migrationStart;
        this.downloadTime = original.downloadTime;
        this.realPolicyId = original.realPolicyId;
        this.realPolicyName = original.realPolicyName;
        this.policyInherited = original.policyInherited;
        this.masterAgent = original.masterAgent;
        this.mirror = original.mirror;
        this.agentId = original.agentId;
        this.agentBeta = original.agentBeta;
        this.deviceId = original.deviceId;
        this.installationToken = original.installationToken;
        this.mirrorExclusion = original.mirrorExclusion;
        this.pushSupported = original.pushSupported;
        this.restartIsRequired = original.restartIsRequired;
        this.driverBlockedInteractionRequired = original.driverBlockedInteractionRequired;
    }

    @Override
    public StationView copy() {
        // Returns a new instance via the copy constructor, so the same shallow-copy rules apply.
        return new StationView(this);
    }

    // region GETTERS AND SETTERS
    // -------------------------------------------------------------------------------------------
    // GETTERS AND SETTERS
    // -------------------------------------------------------------------------------------------

    /**
     * Returns user-controlled station description.
     *
     * @return description (nullable)
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets user-controlled station description.
     *
     * @param description description (nullable)
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns station label.
     *
     * @return label (never empty)
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets station label.
     *
     * @param label label
     */
    public void setLabel(String label) {
        // No check is made here; the Size constraint applies only where the object is validated.
        this.label = label;
    }

    /**
     * Get group id
     *
     * @return The id of the group this station belongs to (never <code>null</code>)
     */
    public ByteString getGroupId() {
        return groupId;
    }

    /**
     * Set group id
     *
     * @param groupId The id of the group this station belongs to
     */
    public void setGroupId(ByteString groupId) {
        this.groupId = groupId;
    }

    /**
     * Get group name
     *
     * @return The name of the group this station belongs to
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * Set group name
     *
     * @param groupName The name of the group this station belongs to
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Get company id
     *
     * @return Id of the company this station belongs to (never <code>null</code>)
     */
    @NotNull
    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    /**
     * Set company id
     *
     * @param companyId Id of the company this station belongs to
     */
    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getDevicePolicyId() {
        return devicePolicyId;
    }

    public void setDevicePolicyId(ByteString devicePolicyId) {
        this.devicePolicyId = devicePolicyId;
    }

    /**
     * Get IP address
     *
     * @return first stored IP address in string format, or the stored value if it is null or empty
     */
    public String getIp() {
        // Null and empty are returned unchanged rather than mapped to another value.
        if (ip == null || ip.isEmpty()) {
            return ip;
        }

        int index = ip.indexOf("|");
        if (index == -1) {
            return ip;
        }

        // getting only first of supplied IPs
        return ip.substring(0, index);
    }

    /**
     * Set IP address
     *
     * @param ip IP address (never <code>null</code>)
     */
    public void setIp(String ip) {
        // Stored as given; a '|'-separated list is kept and is split only on read.
        this.ip = ip;
    }

    /**
     * Get platform
     *
     * @return Platform (never <code>null</code>)
     */
    public StationPlatform getPlatform() {
        return platform;
    }

    /**
     * Set platform
     *
     * @param platform platform (never <code>null</code>)
     */
    public void setPlatform(StationPlatform platform) {
        this.platform = platform;
    }

    /**
     * Returns station device status.
     *
     * @return status (never <code>null</code>)
     */
    public StationStatus getStatus() {
        return status;
    }

    /**
     * Sets station device status.
     *
     * @param status status
     */
    public void setStatus(StationStatus status) {
        this.status = status;
    }

    /**
     * Returns time threshold based on which station status should be computed.
     *
     * @return status threshold time (in millis)
     */
    public long getStatusThresholdTime() {
        return statusThresholdTime;
    }

    /**
     * Sets time threshold based on which station status should be computed.
     * @param statusThresholdTime status threshold time (in millis)
     */
    public void setStatusThresholdTime(long statusThresholdTime) {
        this.statusThresholdTime = statusThresholdTime;
    }

    /**
     * Get sync timestamp
     *
     * @return Last synchronization time (epoch) (never <code>null</code>)
     */
    public long getSyncTime() {
        return syncTime;
    }

    /**
     * Set sync timestamp
     *
     * @param syncTime a new synchronization time epoch
     */
    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * Get station registration time
     *
     * @return Registration time (epoch) (never <code>null</code>)
     */
    public long getRegistration() {
        return registration;
    }

    /**
     * Set station registration time
     *
     * @param registration a new registration epoch
     */
    public void setRegistration(long registration) {
        this.registration = registration;
    }

    /**
     * Get OS architecture
     *
     * @return e.g. "x86_64", "x86"
     */
    public String getOs_architecture() {
        return os_architecture;
    }

    /**
     * Set OS architecture
     *
     * @param os_architecture e.g. "x64"
     */
    public void setOs_architecture(String os_architecture) {
        this.os_architecture = os_architecture;
    }

    /**
     * Get OS Platform
     *
     * @return e.g. "windows", "linux", "darwin"
     */
    public String getOs_platform() {
        return os_platform;
    }

    /**
     * Set OS Platform
     *
     * @param os_platform e.g. "windows"
     */
    public void setOs_platform(String os_platform) {
        this.os_platform = os_platform;
    }

    /**
     * Get OS name
     *
     * @return e.g. "Windows 7", "Mac OS X"
     */
    public String getOs_name() {
        return os_name;
    }

    /**
     * Set OS name
     *
     * @param os_name e.g. "Windows 10", "CentOS"
     */
    public void setOs_name(String os_name) {
        this.os_name = os_name;
    }

    /**
     * Get OS build
     *
     * @return e.g. "1.2.17133.1" or "" (empty string)
     */
    public String getOs_build() {
        return os_build;
    }

    /**
     * Set OS build
     *
     * @param os_build e.g. "1.2.17133.1" or "" (empty string)
     */
    public void setOs_build(String os_build) {
        this.os_build = os_build;
    }

    /**
     * Get OS edition
     *
     * @return e.g. "Professional" or "" (empty string)
     */
    public String getOs_edition() {
        return os_edition;
    }

    /**
     * Set OS edition
     *
     * @param os_edition e.g. "Professional" or "" (empty string)
     */
    public void setOs_edition(String os_edition) {
        this.os_edition = os_edition;
    }

    /**
     * Get OS type
     *
     * @return e.g. "Workstation"
     */
    public String getOs_type() {
        return os_type;
    }

    /**
     * Set OS type
     *
     * @param os_type e.g. "Workstation"
     */
    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    /**
     * Get OS display
     *
     * @return CE representation, e.g. "WIN10 64"
     */
    public String getOs_display() {
        return os_display;
    }

    /**
     * Set OS display
     *
     * @param os_display CE representation, e.g. "WIN10 64"
     */
    public void setOs_display(String os_display) {
        this.os_display = os_display;
    }

    /**
     * Get Health
     *
     * @return station health or null
     */
    public StationHealth getHealth() {
        return health;
    }

    /**
     * Set Health
     *
     * @param health station health
     */
    public void setHealth(StationHealth health) {
        this.health = health;
    }

    /**
     * Returns station device type.
     *
     * @return device type, never <code>null</code>
     */
    public StationDeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * Sets station type.
     *
     * @param deviceType device type (never <code>null</code>)
     */
    public void setDeviceType(StationDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Get billing ID
     *
     * @return Billing ID (never <code>null</code>)
     */
    public ByteString getBillingId() {
        return billingId;
    }

    /**
     * Set billing ID
     *
     * @param billingId billing ID (never <code>null</code>)
     */
    public void setBillingId(ByteString billingId) {
        this.billingId = billingId;
    }

    @JsonIgnore
    public Long getMigrationStart() {
        return migrationStart;
    }

    public void setMigrationStart(Long migrationStart) {
        this.migrationStart = migrationStart;
    }

    @JsonIgnore
    public Long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(Long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public ByteString getRealPolicyId() {
        return realPolicyId;
    }

    public void setRealPolicyId(ByteString realPolicyId) {
        this.realPolicyId = realPolicyId;
    }

    public String getRealPolicyName() {
        return realPolicyName;
    }

    public void setRealPolicyName(String realPolicyName) {
        this.realPolicyName = realPolicyName;
    }

    public boolean isPolicyInherited() {
        return policyInherited;
    }

    public void setPolicyInherited(boolean policyInherited) {
        this.policyInherited = policyInherited;
    }

    public boolean isMasterAgent() {
        return masterAgent;
    }

    public void setMasterAgent(boolean masterAgent) {
        this.masterAgent = masterAgent;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public ByteString getAgentId() {
        return agentId;
    }

    public void setAgentId(ByteString agentId) {
        this.agentId = agentId;
    }

    public boolean getAgentBeta() {
        return agentBeta;
    }

    public void setAgentBeta(boolean agentBeta) {
        this.agentBeta = agentBeta;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(ByteString deviceId) {
        this.deviceId = deviceId;
    }

    public ByteString getInstallationToken() {
        return installationToken;
    }

    public void setInstallationToken(ByteString installationToken) {
        this.installationToken = installationToken;
    }

    public MirrorExclusion getMirrorExclusion() {
        return mirrorExclusion;
    }

    public void setMirrorExclusion(MirrorExclusion mirrorExclusion) {
        this.mirrorExclusion = mirrorExclusion;
    }

    public boolean isPushSupported() {
        return pushSupported;
    }

    public void setPushSupported(boolean pushSupported) {
        this.pushSupported = pushSupported;
    }

    public boolean isRestartIsRequired() {
        return restartIsRequired;
    }

    public void setRestartIsRequired(boolean restartIsRequired) {
        this.restartIsRequired = restartIsRequired;
    }

    public boolean isDriverBlockedInteractionRequired() {
        return driverBlockedInteractionRequired;
    }

    public void setDriverBlockedInteractionRequired(boolean driverBlockedInteractionRequired) {
        this.driverBlockedInteractionRequired = driverBlockedInteractionRequired;
    }

    // endregion

    // region Standard overrides
    // -------------------------------------------------------------------------------------------
    // STANDARD OVERRIDES
    // -------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        // Uses the raw ip field rather than getIp, so every stored address appears.
        return MoreObjects.toStringHelper(this)
                .add("groupId", groupId)
                .add("companyId", companyId)
                .add("billingId", billingId)
                .add("description", description)
                .add("label", label)
                .add("ip", ip)
                .add("platform", platform)
                .add("deviceType", deviceType)
                .add("registration", registration)
                .add("syncTime", syncTime)
                .add("statusThresholdTime", statusThresholdTime)
                .add("status", status)
                .add("health", health)
                .add("os_architecture", os_architecture)
                .add("os_platform", os_platform)
                .add("os_name", os_name)
                .add("os_build", os_build)
                .add("os_edition", os_edition)
                .add("os_type", os_type)
                .add("os_display", os_display)
                .add("migrationStart", migrationStart)
                .add("downloadTime", downloadTime)
                .add("groupName", groupName)
                .add("realPolicyId", realPolicyId)
                .add("realPolicyName", realPolicyName)
                .add("policyInherited", policyInherited)
                .add("masterAgent", masterAgent)
                .add("mirror", mirror)
                .add("agentId", agentId)
                .add("agentBeta", agentBeta)
                .add("deviceId", deviceId)
                .add("installationToken", installationToken)
                .add("mirrorExclusion", mirrorExclusion)
                .add("pushSupported", pushSupported)
                .add("restartIsRequired", restartIsRequired)
                .add("driverBlockedInteractionRequired", driverBlockedInteractionRequired)
                .toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Adds 31 times the base-class hash to the hash of the fields; for example, a base hash of
        // 2 and a field hash of 5 give 67. The field list must stay in step with equals so that
        // equal objects hash alike.
        result =
                prime * result + Objects.hashCode(groupId, companyId, billingId, description, label, ip, platform,
                        deviceType, registration, syncTime, statusThresholdTime, status, health, os_architecture,
                        os_platform, os_name, os_build, os_edition, os_type, os_display, migrationStart, downloadTime,
                        groupName, realPolicyId, realPolicyName, policyInherited, masterAgent, mirror, agentId,
                        agentBeta, deviceId, installationToken, mirrorExclusion, pushSupported, restartIsRequired,
                        driverBlockedInteractionRequired);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // StationView.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Base-class state is compared first; the field checks run only when it matches.
        if (!super.equals(obj)) {
            return false;
        }
        StationView other = (StationView) obj;
        // Objects.equal autoboxes the primitive fields. ip is compared raw, so two views whose
        // first address matches but whose later addresses differ are not equal.
        return Objects.equal(groupId, other.groupId)
                && Objects.equal(companyId, other.companyId)
                && Objects.equal(billingId, other.billingId)
                && Objects.equal(description, other.description)
                && Objects.equal(label, other.label)
                && Objects.equal(ip, other.ip)
                && Objects.equal(platform, other.platform)
                && Objects.equal(deviceType, other.deviceType)
                && Objects.equal(registration, other.registration)
                && Objects.equal(syncTime, other.syncTime)
                && Objects.equal(statusThresholdTime, other.statusThresholdTime)
                && Objects.equal(status, other.status)
                && Objects.equal(health, other.health)
                && Objects.equal(os_architecture, other.os_architecture)
                && Objects.equal(os_platform, other.os_platform)
                && Objects.equal(os_name, other.os_name)
                && Objects.equal(os_build, other.os_build)
                && Objects.equal(os_edition, other.os_edition)
                && Objects.equal(os_type, other.os_type)
                && Objects.equal(os_display, other.os_display)
                && Objects.equal(migrationStart, other.migrationStart)
                && Objects.equal(downloadTime, other.downloadTime)
                && Objects.equal(groupName, other.groupName)
                && Objects.equal(realPolicyId, other.realPolicyId)
                && Objects.equal(realPolicyName, other.realPolicyName)
                && Objects.equal(policyInherited, other.policyInherited)
                && Objects.equal(masterAgent, other.masterAgent)
                && Objects.equal(mirror, other.mirror)
                && Objects.equal(agentId, other.agentId)
                && Objects.equal(agentBeta, other.agentBeta)
                && Objects.equal(deviceId, other.deviceId)
                && Objects.equal(installationToken, other.installationToken)
                && Objects.equal(mirrorExclusion, other.mirrorExclusion)
                && Objects.equal(pushSupported, other.pushSupported)
                && Objects.equal(restartIsRequired, other.restartIsRequired)
                && Objects.equal(driverBlockedInteractionRequired, other.driverBlockedInteractionRequired);
    }

    // endregion

}

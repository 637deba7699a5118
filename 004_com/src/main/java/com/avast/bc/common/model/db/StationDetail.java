/*
 * Holds a station's details as one mutable bean. It combines the Persistable identity, version and
 * validity with the ids of the station's group, company and policy, text fields under Bean
 * Validation size limits, timing and status values, risk checks and flags. Operating system
 * details are kept as separate os_ strings. Values come in through the setters, or from another
 * instance through the copy constructor, which copy() uses. equals and hashCode cover every field
 * plus the Persistable state.
 */
package com.avast.bc.common.model.db;




import com.avast.bc.group.model.GroupHierarchy;
import com.avast.bc.station.model.OS;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.model.web.ReleaseInfoView;
import com.avast.bc.common.model.web.RiskCheck;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Station data transfer object built around {@link Station}.
 */
@Validable
@CustomDto(primaryObject = Station.class)
public class StationDetail extends Persistable implements BelongsToCompany {
    /**
     * Id of the station's group. groupName and groupHierarchy hold display data for the same
     * group, but each has its own setter, so nothing here keeps them in step with this id.
     */
    @ForeignObjectProperty(foreignClass = Group.class)
    private ByteString groupId;

    /**
     * Returned through BelongsToCompany by getCompanyId; the not-null constraint sits on that
     * getter, not on this field.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /**
     * Policy set on the station itself, stored apart from realPolicyId and the other policy fields
     * below.
     */
    @ForeignObjectProperty(foreignClass = Policy.class)
    private ByteString policyId;

    private ByteString billingId;

    @Size(max = 2048)
    private String description;

    /**
     * The only text field with a lower bound: a non-null label needs 1 to 520 characters, so an
     * empty string fails validation while null passes.
     */
    @Size(min = 1, max = 520)
    private String label;

    @Size(max = 255)
    private String name;

    @Size(max = 255)
    private String netGroup;

    @Size(max = 2048)
    private String stationHint;

    /**
     * Kept as free text up to 520 characters; no address format is checked here.
     */
    @Size(max = 520)
    private String ip;

    private StationPlatform platform;

    /**
     * Can be derived from an OS type string with StationDeviceType.fromOs or fromOsType, which
     * fall back to UNKNOWN when the type matches no constant.
     */
    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private StationDeviceType deviceType;

    /**
     * registration, syncTime and statusThresholdTime are primitives, so an unset value reads as 0
     * rather than null.
     */
    private long registration;
    private long syncTime;

    private long statusThresholdTime;

    private StationStatus status;

    private StationHealth health;

    /**
     * Filled by the two-argument constructor or the setter, and neither copies the list, so the
     * caller's list object is the one stored here.
     */
    private List<RiskCheck> riskChecks;

    private ByteString riskChecksMeta;

    private String groupName;

    private List<GroupHierarchy> groupHierarchy;

    /**
     * realPolicyId, realPolicyName and policyInherited carry the same customForeignName with
     * Station as foreign class and foreignKey off, marking them as one group; policyInherited is
     * false until set.
     */
    @ForeignObjectProperty(foreignClass = Station.class, foreignKey = false, customForeignName = "real_policy_mapping")
    private ByteString realPolicyId;

    @ForeignObjectProperty(foreignClass = Station.class, foreignKey = false, customForeignName = "real_policy_mapping")
    private String realPolicyName;

    @ForeignObjectProperty(foreignClass = Station.class, foreignKey = false, customForeignName = "real_policy_mapping")
    private boolean policyInherited;

    /**
     * The six os_ fields keep OS details as separate strings, and their accessors follow the
     * underscore spelling, such as getOs_architecture.
     */
    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_architecture;

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_platform;

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_name;

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_edition;

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_type;

    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String os_display;

    private int reinstallCount;

    /**
     * Like the other lists, shared by reference with any copy made through the copy constructor.
     */
    private List<StationFlagView> flags;

    private ReleaseInfoView abProductVer;

    private boolean pushSupported;

    /**
     * False after the no-argument and id constructors; the copy constructor runs this initializer
     * first and then overwrites it with the source value.
     */
    private boolean mirror = false;

    private ByteString agentId;

    public StationDetail() {
    }

    /**
     * Copies everything from station and then replaces only riskChecks, so the result differs from
     * the source in that one field. station must not be null, since the copy constructor reads its
     * fields directly.
     */
    public StationDetail(final StationDetail station, List<RiskCheck> riskChecks) { 
        this(station);
       
        this.riskChecks = riskChecks;
     }

    /**
     * Sets only the Persistable identity, version and validity; every station field keeps its
     * default, so references stay null.
     */
    public StationDetail(final ByteString id, final long version, final boolean valid) {
        super(id, version, valid);
    }

    /**
     * Assigns references field by field, so riskChecks, groupHierarchy, flags and the objects they
     * hold are shared between source and copy. A change made to one of those lists through either
     * instance shows in both. A new field must be added here as well as to hashCode and equals, or
     * copies lose it.
     */
    public StationDetail(final StationDetail copyFrom) {
        super(copyFrom.id, copyFrom.version, copyFrom.valid);
        groupId = copyFrom.groupId;
        companyId = copyFrom.companyId;
        policyId = copyFrom.policyId;
        billingId = copyFrom.billingId;
        description = copyFrom.description;
        label = copyFrom.label;
        name = copyFrom.name;
        netGroup = copyFrom.netGroup;
        stationHint = copyFrom.stationHint;
        ip = copyFrom.ip;
        platform = copyFrom.platform;
        deviceType = copyFrom.deviceType;
        registration = copyFrom.registration;
        syncTime = copyFrom.syncTime;
        statusThresholdTime = copyFrom.statusThresholdTime;
        status = copyFrom.status;
        health = copyFrom.health;
        riskChecks = copyFrom.riskChecks;
        riskChecksMeta = copyFrom.riskChecksMeta;
        realPolicyId = copyFrom.realPolicyId;
        realPolicyName = copyFrom.realPolicyName;
        policyInherited = copyFrom.policyInherited;
        groupName = copyFrom.groupName;
        groupHierarchy = copyFrom.groupHierarchy;
        os_architecture = copyFrom.os_architecture;
        os_platform = copyFrom.os_platform;
        os_name = copyFrom.os_name;
        os_edition = copyFrom.os_edition;
        os_type = copyFrom.os_type;
        os_display = copyFrom.os_display;
        reinstallCount = copyFrom.reinstallCount;
        flags = copyFrom.flags;
        abProductVer = copyFrom.abProductVer;
        pushSupported = copyFrom.pushSupported;
        mirror = copyFrom.mirror;
        agentId = copyFrom.agentId;
    }

    @Override
    public StationDetail copy() {
        // Returns a new instance built by the copy constructor, so its lists are the same objects
        // as this instance's, not duplicates.
        return new StationDetail(this);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    @Override
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getBillingId() {
        return billingId;
    }

    public void setBillingId(ByteString billingId) {
        this.billingId = billingId;
    }

    public StationStatus getStatus() {
        return status;
    }

    public void setStatus(StationStatus status) {
        this.status = status;
    }

    public long getStatusThresholdTime() {
        return statusThresholdTime;
    }

    public void setStatusThresholdTime(long statusThresholdTime) {
        this.statusThresholdTime = statusThresholdTime;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this instance and any copy that
     * shares the list.
     */
    public List<RiskCheck> getRiskChecks() {
        return riskChecks;
    }

    public void setRiskChecks(List<RiskCheck> riskChecks) {
        this.riskChecks = riskChecks;
    }

    public ByteString getRiskChecksMeta() {
        return riskChecksMeta;
    }

    public void setRiskChecksMeta(ByteString riskChecksMeta) {
        this.riskChecksMeta = riskChecksMeta;
    }

    public String getOs_architecture() {
        return os_architecture;
    }

    public void setOs_architecture(String os_architecture) {
        this.os_architecture = os_architecture;
    }

    public String getOs_platform() {
        return os_platform;
    }

    public void setOs_platform(String os_platform) {
        this.os_platform = os_platform;
    }

    public String getOs_name() {
        return os_name;
    }

    public void setOs_name(String os_name) {
        this.os_name = os_name;
    }

    public String getOs_edition() {
        return os_edition;
    }

    public void setOs_edition(String os_edition) {
        this.os_edition = os_edition;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getOs_display() {
        return os_display;
    }

    public void setOs_display(String os_display) {
        this.os_display = os_display;
    }

    public StationHealth getHealth() {
        return health;
    }

    public void setHealth(StationHealth health) {
        this.health = health;
    }

    public ByteString getPolicyId() {
        return policyId;
    }

    public void setPolicyId(ByteString policyId) {
        this.policyId = policyId;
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

    public String getStationHint() {
        return stationHint;
    }

    public void setStationHint(String stationHint) {
        this.stationHint = stationHint;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(StationPlatform platform) {
        this.platform = platform;
    }

    public long getRegistration() {
        return registration;
    }

    public void setRegistration(long registration) {
        this.registration = registration;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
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

    public StationDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(StationDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public int getReinstallCount() {
        return reinstallCount;
    }

    public void setReinstallCount(int reinstallCount) {
        this.reinstallCount = reinstallCount;
    }

    public List<StationFlagView> getFlags() {
        return flags;
    }

    public void setFlags(List<StationFlagView> flags) {
        this.flags = flags;
    }

    public ReleaseInfoView getAbProductVer() {
        return abProductVer;
    }

    public void setAbProductVer(ReleaseInfoView abProductVer) {
        this.abProductVer = abProductVer;
    }

    public boolean isPushSupported() {

        return pushSupported;
    }

    public void setPushSupported(boolean pushSupported) {

        this.pushSupported = pushSupported;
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

    /**
     * Mixes the Persistable hash with Guava's Objects.hashCode over all 36 fields, the same ones
     * equals compares, so equal objects get equal hashes. Primitives are boxed for the varargs
     * call. Lists take part, so changing their contents after the object goes into a hash set or
     * map changes its hash.
     */
    @Override
    public int hashCode() {
        return 31 * super.hashCode()
                + com.google.common.base.Objects.hashCode(groupId, companyId, policyId, billingId, description, label,
                        name, netGroup, stationHint, ip, platform, deviceType, registration, syncTime,
                        statusThresholdTime, status, health, riskChecks, riskChecksMeta, groupName, groupHierarchy,
                        realPolicyId, realPolicyName, policyInherited, os_architecture, os_platform, os_name,
                        os_edition, os_type, os_display, reinstallCount, flags, abProductVer, pushSupported, mirror,
                        agentId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof, so a subclass instance never equals a StationDetail,
        // even with the same values.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Persistable equality is checked before any station field.
        if (!super.equals(obj)) {
            return false;
        }
        StationDetail other = (StationDetail) obj;
        // Objects.equal treats two nulls as equal, compares boxed primitives by value and lists by
        // their equals, so element-wise equal riskChecks or flags match.
        return Objects.equal(groupId, other.groupId) && Objects.equal(companyId, other.companyId)
                && Objects.equal(policyId, other.policyId) && Objects.equal(billingId, other.billingId)
                && Objects.equal(description, other.description) && Objects.equal(label, other.label)
                && Objects.equal(name, other.name) && Objects.equal(netGroup, other.netGroup)
                && Objects.equal(stationHint, other.stationHint) && Objects.equal(ip, other.ip)
                && Objects.equal(platform, other.platform) && Objects.equal(deviceType, other.deviceType)
                && Objects.equal(registration, other.registration) && Objects.equal(syncTime, other.syncTime)
                && Objects.equal(statusThresholdTime, other.statusThresholdTime) && Objects.equal(status, other.status)
                && Objects.equal(health, other.health) 
                && Objects.equal(riskChecks, other.riskChecks)
                && Objects.equal(riskChecksMeta, other.riskChecksMeta) && Objects.equal(groupName, other.groupName)
                && Objects.equal(groupHierarchy, other.groupHierarchy)
                && Objects.equal(realPolicyId, other.realPolicyId) && Objects.equal(realPolicyName, other.realPolicyName)
                && Objects.equal(policyInherited, other.policyInherited) && Objects.equal(os_architecture, other.os_architecture)
                && Objects.equal(os_platform, other.os_platform) && Objects.equal(os_name, other.os_name)
                && Objects.equal(os_edition, other.os_edition) && Objects.equal(os_type, other.os_type)
                && Objects.equal(os_display, other.os_display)
                && Objects.equal(reinstallCount, other.reinstallCount)
                && Objects.equal(flags, other.flags)
                && Objects.equal(abProductVer, other.abProductVer) 
                && Objects.equal(pushSupported, other.pushSupported) 
                && Objects.equal(mirror, other.mirror)
                && Objects.equal(agentId, other.agentId);
    }
}

/*
 * Holds a flattened view of one station: its group and company ids, descriptive text, platform,
 * timing values, status and health, six OS strings, product codes, flags and the effective policy.
 * Annotations name Station as its primary object and mark which fields resolve through Group,
 * Company, OS or the real_policy_mapping name, while Size limits bound the description and label.
 * Instances are filled through setters or the copy constructor, which copy() uses. equals,
 * hashCode and the copy constructor all cover the same 28 fields, so a field added to one must be
 * added to the other two.
 */
package com.avast.bc.common.model.db;



import com.avast.bc.station.model.OS;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.validation.annotation.Validable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Validable
@CustomDto(primaryObject = Station.class)
public class StationView extends Persistable implements BelongsToCompany {

    /**
     * The group and company ids are annotated as foreign keys into Group and Company, while
     * billingId below carries no such link.
     */
    @ForeignObjectProperty(foreignClass = Group.class)
    private ByteString groupId;

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    private ByteString billingId;
    /**
     * A description may run to 2048 characters, and a null description passes, since Size ignores
     * null.
     */
    @Size(max = 2048)
    private String description;
    /**
     * An empty label fails min = 1 and anything over 520 characters fails, but a null label still
     * passes Size.
     */
    @Size(min = 1, max = 520)
    private String label;
    private StationPlatform platform;
    /**
     * deviceType carries the same OS annotation as the six os_ fields below, with foreignKey =
     * false, so all seven are properties of OS rather than a key to it.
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

    private List<ProductCode> productCodes;

    private List<StationFlagView> flags;

    /**
     * Unlike the primitive times above, migrationStart and downloadTime are boxed and stay null
     * until set.
     */
    private Long migrationStart;

    private Long downloadTime;

    private String groupName;

    /**
     * These three fields share customForeignName real_policy_mapping on Station, which groups the
     * effective policy id, its name and the inherited flag under one mapping.
     */
    @ForeignObjectProperty(foreignClass = Station.class, foreignKey = false, customForeignName = "real_policy_mapping")
    private ByteString realPolicyId;

    @ForeignObjectProperty(foreignClass = Station.class, foreignKey = false, customForeignName = "real_policy_mapping")
    private String realPolicyName;

    @ForeignObjectProperty(foreignClass = Station.class, foreignKey = false, customForeignName = "real_policy_mapping")
    private boolean policyInherited;

    /**
     * The explicit false matches the boolean default, and the copy constructor overwrites it with
     * the source's value.
     */
    private boolean mirror = false;
    private ByteString agentId;

    /**
     * Leaves every field at its default, so callers must fill the view through setters.
     */
    public StationView() {
    }

    /**
     * Sets only the Persistable id, version and valid flag, and all station fields stay at their
     * defaults.
     */
    public StationView(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies field by field, so productCodes and flags become the same list objects in both views
     * and mutating a list through one view changes the other. ByteString values are immutable, so
     * sharing them is harmless.
     */
    public StationView(StationView other) {
        super(other.id, other.version, other.valid);
        groupId = other.groupId;
        groupName = other.groupName;
        companyId = other.companyId;
        description = other.description;
        label = other.label;
        platform = other.platform;
        deviceType = other.deviceType;
        registration = other.registration;
        syncTime = other.syncTime;
        statusThresholdTime = other.statusThresholdTime;
        status = other.status;
        health = other.health;
        os_architecture = other.os_architecture;
        os_platform = other.os_platform;
        os_name = other.os_name;
        os_edition = other.os_edition;
        os_type = other.os_type;
        os_display = other.os_display;
        billingId = other.billingId;
        productCodes = other.productCodes;
        flags = other.flags;
        migrationStart = other.migrationStart;
        downloadTime = other.downloadTime;
        realPolicyId = other.realPolicyId;
        realPolicyName = other.realPolicyName;
        policyInherited = other.policyInherited;
        mirror = other.mirror;
        agentId = other.agentId;
    }

    @Override
    public StationView copy() {
        // Returns the covariant StationView type by delegating to the copy constructor, so the
        // copy shares its lists with this view.
        return new StationView(this);
    }

    /**
     * @return the product codes
     */
    public List<ProductCode> getProductCodes() {
        return productCodes;
    }

    public boolean hasProduct(ProductCode productCode) {
        // Membership is decided by List.contains, that is, by equals on ProductCode. productCodes
        // must be set first, because a null list throws NullPointerException here.
        return productCodes.contains(productCode);
    }

    /**
     * @param productCodes the product codes to set
     */
    public void setProductCodes(final List<ProductCode> productCodes) {
        this.productCodes = productCodes;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(final String label) {
        this.label = label;
    }

    /**
     * @return the groupId
     */
    public ByteString getGroupId() {
        return groupId;
    }

    /**
     * @param groupId the groupId to set
     */
    public void setGroupId(final ByteString groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    /**
     * @return the companyId
     */
    @Override
    @NotNull
    public ByteString getCompanyId() {
        // NotNull on this getter makes the company id required when the view is validated, and the
        // getter also fulfils BelongsToCompany.
        return companyId;
    }

    /**
     * @param companyId the companyId to set
     */
    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    /**
     * @return the platform
     */
    public StationPlatform getPlatform() {
        return platform;
    }

    /**
     * @param platform the platform to set
     */
    public void setPlatform(final StationPlatform platform) {
        this.platform = platform;
    }

    /**
     * @return the status
     */
    public StationStatus getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(final StationStatus status) {
        this.status = status;
    }

    /**
     * @return the status threshold time
     */
    public long getStatusThresholdTime() {
        return statusThresholdTime;
    }

    /**
     * @param statusThresholdTime the status threshold time to set
     */
    public void setStatusThresholdTime(long statusThresholdTime) {
        this.statusThresholdTime = statusThresholdTime;
    }

    /**
     * @return the syncTime
     */
    public long getSyncTime() {
        return syncTime;
    }

    /**
     * @param syncTime the syncTime to set
     */
    public void setSyncTime(final long syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * @return the registration
     */
    public long getRegistration() {
        return registration;
    }

    /**
     * @param registration the registration to set
     */
    public void setRegistration(final long registration) {
        this.registration = registration;
    }

    /**
     * @return the os_architecture
     */
    public String getOs_architecture() {
        return os_architecture;
    }

    /**
     * @param os_architecture the os_architecture to set
     */
    public void setOs_architecture(final String os_architecture) {
        this.os_architecture = os_architecture;
    }

    /**
     * @return the os_platform
     */
    public String getOs_platform() {
        return os_platform;
    }

    /**
     * @param os_platform the os_platform to set
     */
    public void setOs_platform(final String os_platform) {
        this.os_platform = os_platform;
    }

    /**
     * @return the os_name
     */
    public String getOs_name() {
        return os_name;
    }

    /**
     * @param os_name the os_name to set
     */
    public void setOs_name(final String os_name) {
        this.os_name = os_name;
    }

    /**
     * @return the os_edition
     */
    public String getOs_edition() {
        return os_edition;
    }

    /**
     * @param os_edition the os_edition to set
     */
    public void setOs_edition(final String os_edition) {
        this.os_edition = os_edition;
    }

    /**
     * @return the os_type
     */
    public String getOs_type() {
        return os_type;
    }

    /**
     * @param os_type the os_type to set
     */
    public void setOs_type(final String os_type) {
        this.os_type = os_type;
    }

    /**
     * @return the os_display
     */
    public String getOs_display() {
        return os_display;
    }

    /**
     * @param os_display the os_display to set
     */
    public void setOs_display(final String os_display) {
        this.os_display = os_display;
    }

    /**
     * @return the health
     */
    public StationHealth getHealth() {
        return health;
    }

    /**
     * @param health the health to set
     */
    public void setHealth(final StationHealth health) {
        this.health = health;
    }

    public StationDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(StationDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public ByteString getBillingId() {
        return billingId;
    }

    public void setBillingId(ByteString billingId) {
        this.billingId = billingId;
    }

    public List<StationFlagView> getFlags() {
        return flags;
    }

    public void setFlags(List<StationFlagView> flags) {
        this.flags = flags;
    }

    @JsonIgnore
    public Long getMigrationStart() {
        // JsonIgnore on the getter hides migrationStart from Jackson serialization, and the
        // returned value may be null.
        return migrationStart;
    }

    public void setMigrationStart(Long migrationStart) {
        this.migrationStart = migrationStart;
    }

    @JsonIgnore
    public Long getDownloadTime() {
        // Like migrationStart, downloadTime is hidden from Jackson and may be null.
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

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Folds the Persistable hash together with one Guava hash over all 28 fields. For example,
        // a super hash of 7 and a field hash of 100 give 31 * 7 + 100 = 317. Primitives are boxed
        // first, and the lists hash by their contents.
        result = prime * result + Objects.hashCode(groupId, groupName, companyId, billingId, description, label, platform, deviceType, registration,
                syncTime, statusThresholdTime, status, health, os_architecture, os_platform, os_name, os_edition, os_type, os_display, productCodes, flags,
                migrationStart, downloadTime, realPolicyId, realPolicyName, policyInherited, mirror, agentId);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-circuits first, and null then returns false.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing runtime classes means a subclass instance never equals a plain StationView.
        if (getClass() != obj.getClass())
            return false;
        // The Persistable state is compared before the cast and before any station field.
        if (!super.equals(obj))
            return false;
        StationView other = (StationView) obj;
        // Compares the same 28 fields that hashCode hashes, so the two methods stay in step.
        // Objects.equal treats two nulls as equal and boxes the primitives.
        return Objects.equal(groupId, other.groupId) && Objects.equal(groupName, other.groupName) && Objects.equal(companyId, other.companyId)
                && Objects.equal(billingId, other.billingId) && Objects.equal(description, other.description) && Objects.equal(label, other.label)
                && Objects.equal(platform, other.platform) && Objects.equal(deviceType, other.deviceType) && Objects.equal(registration, other.registration)
                && Objects.equal(syncTime, other.syncTime) && Objects.equal(statusThresholdTime, other.statusThresholdTime) && Objects.equal(status, other.status)
                && Objects.equal(health, other.health) && Objects.equal(os_architecture, other.os_architecture)
                && Objects.equal(os_platform, other.os_platform) && Objects.equal(os_name, other.os_name) && Objects.equal(os_edition, other.os_edition)
                && Objects.equal(os_type, other.os_type) && Objects.equal(os_display, other.os_display) && Objects.equal(productCodes, other.productCodes)
                && Objects.equal(flags, other.flags) && Objects.equal(migrationStart, other.migrationStart) && Objects.equal(downloadTime, other.downloadTime)
                && Objects.equal(realPolicyId, other.realPolicyId) && Objects.equal(realPolicyName, other.realPolicyName)
                && Objects.equal(policyInherited, other.policyInherited) && Objects.equal(mirror, other.mirror) && Objects.equal(agentId, other.agentId);
    }
}

/*
 * Station is a database entity for one machine, extending Persistable, which supplies the
 * inherited id, version and valid fields. Related records are held as ByteString ids, and
 * descriptive strings carry @Size bounds for validation. The copy constructor and copy() duplicate
 * every field. equals and hashCode cover the same fields plus the superclass state. The status
 * threshold helpers turn a stored epoch-millisecond value into a calendar date and compare it with
 * today from a supplied Clock. getProductCodes, getLabelOrName and isAlive each derive a value
 * from the stored fields.
 */
package com.avast.bc.common.model.db;



import com.avast.bc.station.model.OS;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.util.DateTimeUtils;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Station database entity.
 * A physical or virtual machine activated and managed.
 */
@Validable
public class Station extends Persistable implements BelongsToCompany {

    /**
     * Id of the owning Group; the annotation names the entity class this id points to, as on the
     * other id fields below.
     */
    @ForeignObjectProperty(foreignClass = Group.class)
    private ByteString groupId;

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = OS.class)
    private ByteString osId;

    // BcClient that is managing this station.
    @ForeignObjectProperty(foreignClass = BcClient.class)
    private ByteString bcClientId;

    /**
     * A null value means the policy is inherited, as isPolicyInherited reports.
     */
    @ForeignObjectProperty(foreignClass = Policy.class)
    private ByteString policyId;

    /**
     * Unlike the other ids, it carries no ForeignObjectProperty annotation.
     */
    private ByteString billingId;

    // A user friendly label assigned to this station.
    @Size(min = 1, max = 520)
    private String label;

    // Optional user friendly description of the station.
    @Size(max = 2048)
    private String description;

    @Size(max = 255)
    private String location;

    @Size(max = 255)
    private String orgUnit;

    @Size(max = 255)
    private String name;

    @Size(max = 255)
    private String netGroup;

    @Size(max = 2048)
    private String stationHint;

    @Size(max = 255)
    private String hwUniqueId;

    @Size(max = 520)
    private String ip;

    /**
     * Raw bytes. equals compares them by content, and toStringDetailed leaves them out.
     */
    private ByteString netInfoBlob;

    // an architecture of operating system - x86, 64bit, arm
    @Size(max = 255)
    private String cpuArch;

    private StationPlatform platform;

    private long infoRevision;

    // Timestamp of station registration.
    private long registration;

    // The last time of receipt of sync message sent by the station.
    private long syncTime;

    /**
     * Epoch milliseconds; dateOfLastStatusThreshold reads it as a date in the system time zone.
     */
    private long statusThresholdTime;

    // Summary information about the station (Active/Missing/Inactive).
    private StationStatus status;

    // Summary information about station health (Ok/Restart Needed/Visit Required).
    private StationHealth health;

    /**
     * Opaque bytes. Like netInfoBlob, they are not printed by any toString variant.
     */
    private ByteString riskChecksMeta;

    /**
     * Its accessors are deprecated, but the field is still copied, compared in equals, hashed and
     * printed by toStringDetailed.
     */
    private long licenseRevisionNumber;
    /**
     * A null value means the products were not loaded, and getProductCodes then throws instead of
     * returning an empty list.
     */
    private List<StationProduct> products;

    /**
     * Throws IllegalArgumentException when the id is null or has zero bytes.
     */
    public static void checkStationId(ByteString stationId) {
        Preconditions.checkArgument(stationId != null && !stationId.isEmpty(), "Station id must not be null or empty.");
    }

    /**
     * The null check runs first, so getId is never called on a null station.
     */
    public static void checkStation(Station station) {
        Preconditions.checkArgument(station != null, "Station must not be null");
        checkStationId(station.getId());
    }

    // default constructor
    public Station() {
    }

    /**
     * Passes the identity and state straight to Persistable and leaves every station field at its
     * default: null for objects and 0 for longs.
     */
    public Station(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    // copy constructor for cloning
    public Station(Station other) {
        // Each field is assigned by reference. ByteString and String values cannot be changed, so
        // sharing them does not tie the two objects together. The products list, however, is the
        // same instance in both, so adding to it through one station shows in the other.
        super(other.id, other.version, other.valid);
        this.groupId = other.groupId;
        this.companyId = other.companyId;
        this.osId = other.osId;
        this.hwUniqueId = other.hwUniqueId;
        this.ip = other.ip;
        this.netInfoBlob = other.netInfoBlob;
        this.platform = other.platform;
        this.netGroup = other.netGroup;
        this.location = other.location;
        this.orgUnit = other.orgUnit;
        this.name = other.name;
        this.bcClientId = other.bcClientId;
        this.cpuArch = other.cpuArch;
        this.description = other.description;
        this.label = other.label;
        this.stationHint = other.stationHint;
        this.registration = other.registration;
        this.infoRevision = other.infoRevision;
        this.policyId = other.policyId;
        this.syncTime = other.syncTime;
        this.statusThresholdTime = other.statusThresholdTime;
        this.status = other.status;
        this.health = other.health;
        this.riskChecksMeta = other.riskChecksMeta;
        this.billingId = other.billingId;
        // TODO: possible clone here
        this.products = other.products;
        this.licenseRevisionNumber = other.licenseRevisionNumber;
    }

    /**
     * Overrides the Persistable copy hook by delegating to the copy constructor.
     */
    @Override
    public Station copy() {
        return new Station(this);
    }

    public long getInfoRevision() {
        return infoRevision;
    }

    public void setInfoRevision(long infoRevision) {
        this.infoRevision = infoRevision;
    }

    public long getRegistration() {
        return registration;
    }

    public void setRegistration(long registration) {
        this.registration = registration;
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

    @Override
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getOsId() {
        return osId;
    }

    public void setOsId(ByteString osId) {
        this.osId = osId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public ByteString getNetInfoBlob() {
        return netInfoBlob;
    }

    public void setNetInfoBlob(ByteString netInfoBlob) {
        this.netInfoBlob = netInfoBlob;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(StationPlatform platform) {
        this.platform = platform;
    }

    public String getNetGroup() {
        return netGroup;
    }

    public void setNetGroup(String netGroup) {
        this.netGroup = netGroup;
    }

    public String getCpuArch() {
        return cpuArch;
    }

    public void setCpuArch(String cpuArch) {
        this.cpuArch = cpuArch;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOrgUnit() {
        return orgUnit;
    }

    public void setOrgUnit(String orgUnit) {
        this.orgUnit = orgUnit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ByteString getBcClientId() {
        return bcClientId;
    }

    public void setBcClientId(ByteString bcClientId) {
        this.bcClientId = bcClientId;
    }

    public ByteString getPolicyId() {
        return policyId;
    }

    public void setPolicyId(ByteString policyId) {
        this.policyId = policyId;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public long getStatusThresholdTime() {
        return statusThresholdTime;
    }

    /**
     * Uses exact equality on whole calendar days, not elapsed 24-hour periods. For example, a
     * threshold at 23:00 on the 1st and a clock at 01:00 on the 3rd give 2. The method then
     * returns true for days = 2 and false for 1 or 3.
     */
    public boolean isLastStatusThresholdDaysOld(int days, Clock clock) {
        long lastStatusDays = lastStatusThresholdDays(clock);
        return lastStatusDays == days;
    }

    /**
     * ChronoUnit.DAYS.between is negative when the threshold date lies after today. The threshold
     * date comes from the system time zone, while today comes from the Clock's zone.
     */
    private long lastStatusThresholdDays(Clock clock) {
        LocalDate lastStatusDate = dateOfLastStatusThreshold();

        LocalDate now = LocalDate.now(clock);

        return ChronoUnit.DAYS.between(lastStatusDate, now);
    }

    /**
     * Drops the time of day, so any two thresholds within the same system-zone date give the same
     * result.
     */
    private LocalDate dateOfLastStatusThreshold() {
        LocalDateTime thresholdTime = DateTimeUtils.fromEpochMilliInSystemTimeZone(statusThresholdTime);
        return thresholdTime.toLocalDate();
    }

    public void setStatusThresholdTime(long statusThresholdTime) {
        this.statusThresholdTime = statusThresholdTime;
    }

    public StationStatus getStatus() {
        return status;
    }

    public void setStatus(StationStatus status) {
        this.status = status;
    }

    public StationHealth getHealth() {
        return health;
    }

    public void setHealth(StationHealth health) {
        this.health = health;
    }

    public ByteString getRiskChecksMeta() {
        return riskChecksMeta;
    }

    public void setRiskChecksMeta(ByteString riskChecksMeta) {
        this.riskChecksMeta = riskChecksMeta;
    }

    public List<StationProduct> getProducts() {
        return products;
    }

    public void setProducts(List<StationProduct> products) {
        this.products = products;
    }

    public String getHwUniqueId() {
        return hwUniqueId;
    }

    public void setHwUniqueId(String hwUniqueId) {
        this.hwUniqueId = hwUniqueId;
    }

    /**
     * NOT TO BE USED.
     */
    @Deprecated
    public long getLicenseRevisionNumber() {
        return licenseRevisionNumber;
    }

    /**
     * NOT TO BE USED.
     */
    @Deprecated
    public void setLicenseRevisionNumber(long licenseRevisionNumber) {
        this.licenseRevisionNumber = licenseRevisionNumber;
    }

    public ByteString getBillingId() {
        return billingId;
    }

    public void setBillingId(ByteString billingId) {
        this.billingId = billingId;
    }

    public String getStationHint() {
        return stationHint;
    }

    public void setStationHint(String stationHint) {
        this.stationHint = stationHint;
    }

    /**
     * Builds a new list, in the same order as products, with one code per product; duplicate codes
     * are kept. An empty products list gives an empty result.
     */
    public List<ProductCode> getProductCodes() {
        // only for already loaded products
        if (products == null) {
            throw new IllegalStateException("Cannot get product codes, products not loaded.");
        }

        List<ProductCode> productCodes = new ArrayList<>();
        for (StationProduct product : products) {
            productCodes.add(product.getProductCode());
        }
        return productCodes;
    }

    /**
     * Falls back to name when label is null or "". The result is still null if name is also null.
     */
    public String getLabelOrName() {
        String label = getLabel();
        if (Strings.isNullOrEmpty(label)) {
            return getName();
        }
        return label;
    }

    // Whether this station is considered alive - valid and with an active status.
    public boolean isAlive() {
        // The && short-circuits, so a null status throws NullPointerException only when valid is
        // true.
        return valid && status.isActive();
    }

    // @return whether policyId==null (signifying inherited policy)
    public boolean isPolicyInherited() {
        return policyId == null;
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object o) {
        // The same-class check means a subclass instance never equals a Station. super.equals then
        // compares the Persistable state before any station field.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Station station = (Station) o;

        // Each field is compared null-safely. health, platform and status are compared by
        // reference with != rather than equals.
        if (infoRevision != station.infoRevision) return false;
        if (licenseRevisionNumber != station.licenseRevisionNumber) return false;
        if (registration != station.registration) return false;
        if (statusThresholdTime != station.statusThresholdTime) return false;
        if (syncTime != station.syncTime) return false;
        if (bcClientId != null ? !bcClientId.equals(station.bcClientId) : station.bcClientId != null) return false;
        if (billingId != null ? !billingId.equals(station.billingId) : station.billingId != null) return false;
        if (companyId != null ? !companyId.equals(station.companyId) : station.companyId != null) return false;
        if (cpuArch != null ? !cpuArch.equals(station.cpuArch) : station.cpuArch != null) return false;
        if (description != null ? !description.equals(station.description) : station.description != null) return false;
        if (groupId != null ? !groupId.equals(station.groupId) : station.groupId != null) return false;
        if (health != station.health) return false;
        if (hwUniqueId != null ? !hwUniqueId.equals(station.hwUniqueId) : station.hwUniqueId != null) return false;
        if (ip != null ? !ip.equals(station.ip) : station.ip != null) return false;
        if (label != null ? !label.equals(station.label) : station.label != null) return false;
        if (location != null ? !location.equals(station.location) : station.location != null) return false;
        if (name != null ? !name.equals(station.name) : station.name != null) return false;
        if (netGroup != null ? !netGroup.equals(station.netGroup) : station.netGroup != null) return false;
        if (netInfoBlob != null ? !netInfoBlob.equals(station.netInfoBlob) : station.netInfoBlob != null) return false;
        if (orgUnit != null ? !orgUnit.equals(station.orgUnit) : station.orgUnit != null) return false;
        if (osId != null ? !osId.equals(station.osId) : station.osId != null) return false;
        if (platform != station.platform) return false;
        if (policyId != null ? !policyId.equals(station.policyId) : station.policyId != null) return false;
        // List.equals compares element by element in order, so the same products in a different
        // order are not equal.
        if (products != null ? !products.equals(station.products) : station.products != null) return false;
        if (riskChecksMeta != null ? !riskChecksMeta.equals(station.riskChecksMeta) : station.riskChecksMeta != null)
            return false;
        if (stationHint != null ? !stationHint.equals(station.stationHint) : station.stationHint != null) return false;
        //noinspection RedundantIfStatement
        if (status != station.status) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal stations get equal hashes. Each
        // long is folded by XOR-ing its high and low 32 bits; for example, 1L << 32 gives
        // 4294967297, whose int cast is 1.
        int result = super.hashCode();
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (osId != null ? osId.hashCode() : 0);
        result = 31 * result + (bcClientId != null ? bcClientId.hashCode() : 0);
        result = 31 * result + (policyId != null ? policyId.hashCode() : 0);
        result = 31 * result + (billingId != null ? billingId.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (orgUnit != null ? orgUnit.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (netGroup != null ? netGroup.hashCode() : 0);
        result = 31 * result + (stationHint != null ? stationHint.hashCode() : 0);
        result = 31 * result + (hwUniqueId != null ? hwUniqueId.hashCode() : 0);
        result = 31 * result + (ip != null ? ip.hashCode() : 0);
        result = 31 * result + (netInfoBlob != null ? netInfoBlob.hashCode() : 0);
        result = 31 * result + (cpuArch != null ? cpuArch.hashCode() : 0);
        result = 31 * result + (platform != null ? platform.hashCode() : 0);
        result = 31 * result + (int) (infoRevision ^ (infoRevision >>> 32));
        result = 31 * result + (int) (registration ^ (registration >>> 32));
        result = 31 * result + (int) (syncTime ^ (syncTime >>> 32));
        result = 31 * result + (int) (statusThresholdTime ^ (statusThresholdTime >>> 32));
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (health != null ? health.hashCode() : 0);
        result = 31 * result + (riskChecksMeta != null ? riskChecksMeta.hashCode() : 0);
        result = 31 * result + (int) (licenseRevisionNumber ^ (licenseRevisionNumber >>> 32));
        result = 31 * result + (products != null ? products.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Short form for logs. Ids are rendered through IdUtil.idAsString rather than as raw
        // bytes.
        return Objects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("label", label)
                .add("status", status)
                .add("health", health)
                .add("companyId", IdUtil.idAsString(companyId))
                .toString();
    }

    /**
     * Middle level of detail: adds identity metadata, platform, the sync and threshold times, and
     * the related group, OS and policy ids.
     */
    public String toStringEnhanced() {
        return Objects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("version", version)
                .add("valid", valid)
                .add("label", label)
                .add("platform", platform)
                .add("status", status)
                .add("health", health)
                .add("syncTime", syncTime)
                .add("statusThresholdTime", statusThresholdTime)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("groupId", IdUtil.idAsString(groupId))
                .add("osId", IdUtil.idAsString(osId))
                .add("policyId", IdUtil.idAsString(policyId))
                .add("hwUniqueId", hwUniqueId)
                .toString();
    }

    /**
     * Prints every field except netInfoBlob and riskChecksMeta. The products list is printed
     * through its own toString.
     */
    public String toStringDetailed() {
        return Objects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("version", version)
                .add("valid", valid)
                .add("groupId", IdUtil.idAsString(groupId))
                .add("companyId", IdUtil.idAsString(companyId))
                .add("osId", IdUtil.idAsString(osId))
                .add("bcClientId", IdUtil.idAsString(bcClientId))
                .add("policyId", IdUtil.idAsString(policyId))
                .add("billingId", IdUtil.idAsString(billingId))
                .add("label", label)
                .add("description", description)
                .add("location", location)
                .add("orgUnit", orgUnit)
                .add("name", name)
                .add("netGroup", netGroup)
                .add("stationHint", stationHint)
                .add("hwUniqueId", hwUniqueId)
                .add("ip", ip)
                .add("cpuArch", cpuArch)
                .add("platform", platform)
                .add("infoRevision", infoRevision)
                .add("registration", registration)
                .add("syncTime", syncTime)
                .add("statusThresholdTime", statusThresholdTime)
                .add("status", status)
                .add("health", health)
                .add("licenseRevisionNumber", licenseRevisionNumber)
                .add("products", products)
                .toString();
    }
}

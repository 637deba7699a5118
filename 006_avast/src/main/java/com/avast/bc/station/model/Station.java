/*
 * Persistent record of a managed station belonging to a company: references to its group, OS,
 * client, effective policy and billing, descriptive and network strings with validated sizes,
 * timestamps, status, health and an optionally loaded product list. checkStationId and
 * checkStation are static argument guards that callers run before using a station or its id. The
 * status threshold timestamp feeds a calendar-day age check that takes a Clock argument, so
 * callers decide what "today" is. copy() goes through the copy constructor. equals and hashCode
 * read all 28 own fields through the getters, and two toString variants give a short or a full
 * text.
 */
package com.avast.bc.station.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.model.Company;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Validable
public class Station extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Owning company id; getCompanyId carries NotNull, so validation reports a station that has
     * none.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /**
     * Unlike the other ids here, this one has no foreign-reference annotation.
     */
    private ByteString groupId;

    @ForeignObjectProperty(foreignClass = OS.class)
    private ByteString osId;

    @ForeignObjectProperty(foreignClass = BcClient.class)
    private ByteString bcClientId;

    /**
     * Names the foreign class by string rather than by class literal, so this model needs no
     * compile-time reference to the Policy class.
     */
    @ForeignObjectProperty(foreignClassName = "com.avast.bc.policy.settings.core.model.Policy")
    private ByteString effectivePolicyId;

    private ByteString billingId;

    /**
     * Bean Validation's Size accepts null, so a null label passes; a non-null label needs 1 to 520
     * characters, which rules out the empty string.
     */
    @Size(min = 1, max = 520)
    private String label;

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
     * Opaque bytes that equals and hashCode include but toStringDetailed leaves out.
     */
    private ByteString netInfoBlob;

    @Size(max = 255)
    private String cpuArch;

    private StationPlatform platform;

    private long infoRevision;

    private long registration;

    private long syncTime;

    /**
     * Read as epoch milliseconds by dateOfLastStatusThreshold; a value of 0 maps to the epoch date
     * and gives a very large day count.
     */
    private long statusThresholdTime; // a timestamp for the last recorded status

    private StationStatus status;

    private StationHealth health;

    private ImportSource importSource;

    /**
     * Null means the products were not loaded, and getProductCodes throws in that case; an empty
     * list means products were loaded and there are none.
     */
    private List<StationProduct> products;

    /**
     * Boxed so that null is possible; getOverridePolicyComponents reads null as false.
     */
    private Boolean overridePolicyComponents;

    private MirrorExclusion mirrorExclusion;

    /**
     * Guava checkArgument throws IllegalArgumentException with this message when the id is null or
     * an empty ByteString.
     */
    public static void checkStationId(ByteString stationId) {
        Preconditions.checkArgument(stationId != null && !stationId.isEmpty(), "Station id must not be null or empty.");
    }

    /**
     * The null check runs first, so checkStationId is only reached with a non-null station; either
     * failure throws IllegalArgumentException.
     */
    public static void checkStation(Station station) {
        Preconditions.checkArgument(station != null, "Station must not be null");
        checkStationId(station.getId());
    }

    public Station() {
    }

    /**
     * Unlike the BcClient constructors, this one lets the caller choose the valid flag.
     */
    public Station(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies every field by reference, products included, so the copy and the original share one
     * List, and adding or removing products through either shows in both.
     */
    public Station(Station o) {
        super(o.id, o.version, o.valid);
        this.companyId = o.companyId;
        this.groupId = o.groupId;
        this.osId = o.osId;
        this.hwUniqueId = o.hwUniqueId;
        this.ip = o.ip;
        this.netInfoBlob = o.netInfoBlob;
        this.platform = o.platform;
        this.netGroup = o.netGroup;
        this.location = o.location;
        this.orgUnit = o.orgUnit;
        this.name = o.name;
        this.bcClientId = o.bcClientId;
        this.cpuArch = o.cpuArch;
        this.description = o.description;
        this.label = o.label;
        this.stationHint = o.stationHint;
        this.registration = o.registration;
        this.infoRevision = o.infoRevision;
        this.effectivePolicyId = o.effectivePolicyId;
        this.syncTime = o.syncTime;
        this.statusThresholdTime = o.statusThresholdTime;
        this.status = o.status;
        this.health = o.health;
        this.billingId = o.billingId;
        this.products = o.products;
        this.overridePolicyComponents = o.overridePolicyComponents;
        this.importSource = o.importSource;
        this.mirrorExclusion = o.mirrorExclusion;
    }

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

    @Override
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

    public ByteString getEffectivePolicyId() {
        return effectivePolicyId;
    }

    public void setEffectivePolicyId(ByteString effectivePolicyId) {
        this.effectivePolicyId = effectivePolicyId;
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
     * An exact match, not an at-least test: with days 3, a threshold three calendar days back
     * returns true, while one four days back returns false.
     */
    public boolean isLastStatusThresholdDaysOld(int days, Clock clock) {
        long lastStatusDays = lastStatusThresholdDays(clock);
        return lastStatusDays == days;
    }

    /**
     * Counts calendar-date boundaries rather than 24-hour spans: a threshold at 23:00 and a clock
     * reading 01:00 the next day give 1, and a threshold later than today gives a negative count.
     */
    private long lastStatusThresholdDays(Clock clock) {
        LocalDate lastStatusDate = dateOfLastStatusThreshold();
        LocalDate now = LocalDate.now(clock);
        return ChronoUnit.DAYS.between(lastStatusDate, now);
    }

    /**
     * Converts the threshold using the JVM default zone, while lastStatusThresholdDays takes today
     * from the clock's own zone, so near midnight the chosen zones decide which date each side
     * falls on.
     */
    private LocalDate dateOfLastStatusThreshold() {
        LocalDateTime thresholdTime = LocalDateTime
                .ofInstant(Instant.ofEpochMilli(statusThresholdTime), ZoneId.systemDefault());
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
     * Builds a new list in the order of products, one code per product, so repeated products give
     * repeated codes and an empty product list gives an empty result; a null products field throws
     * IllegalStateException.
     */
    public List<ProductCode> getProductCodes() {
        if (this.products == null) {
            throw new IllegalStateException("Cannot get product codes, products not loaded.");
        }
        List<ProductCode> productCodes = new ArrayList<>();
        for (StationProduct product : this.products) {
            productCodes.add(product.getProductCode());
        }
        return productCodes;
    }

    /**
     * Falls back to name only when label is null or empty; a whitespace-only label is returned as
     * it is, and the result is null when both label and name are null.
     */
    public String getLabelOrName() {
        final String label = this.getLabel();

        if (Strings.isNullOrEmpty(label)) {
            return this.getName();
        }

        return label;
    }

    /**
     * Status must be set while valid is true, because isActive is then called on it; when valid is
     * false the && short-circuits and status is never read.
     */
    public boolean isAlive() {
        return this.valid && this.status.isActive();
    }

    /**
     * Returns a primitive, so a null field reads as false; equals and hashCode go through this
     * getter, so null and false count as the same value there.
     */
    public boolean getOverridePolicyComponents() {
        return overridePolicyComponents == null ? false : overridePolicyComponents;
    }

    public void setOverridePolicyComponents(Boolean overridePolicyComponents) {
        this.overridePolicyComponents = overridePolicyComponents;
    }

    public MirrorExclusion getMirrorExclusion() {
        return mirrorExclusion;
    }

    public void setMirrorExclusion(MirrorExclusion mirrorExclusion) {
        this.mirrorExclusion = mirrorExclusion;
    }

    public ImportSource getImportSource() {
        return importSource;
    }

    public void setImportSource(ImportSource importSource) {
        this.importSource = importSource;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses instanceof, so a subclass that inherits this equals can compare equal to a plain
        // Station, unlike BcClient's exact class test.
        if (!(obj instanceof Station)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        Station station = (Station) obj;
        // Primitive timestamps compare with ==, and nullable objects use Objects.equals; platform,
        // status, health, importSource and mirrorExclusion are compared with ==, that is by
        // identity.
        return getInfoRevision() == station.getInfoRevision() &&
                getRegistration() == station.getRegistration() &&
                getSyncTime() == station.getSyncTime() &&
                getStatusThresholdTime() == station.getStatusThresholdTime() &&
                Objects.equals(getCompanyId(), station.getCompanyId()) &&
                Objects.equals(getGroupId(), station.getGroupId()) &&
                Objects.equals(getOsId(), station.getOsId()) &&
                Objects.equals(getBcClientId(), station.getBcClientId()) &&
                Objects.equals(getEffectivePolicyId(), station.getEffectivePolicyId()) &&
                Objects.equals(getBillingId(), station.getBillingId()) &&
                Objects.equals(getLabel(), station.getLabel()) &&
                Objects.equals(getDescription(), station.getDescription()) &&
                Objects.equals(getLocation(), station.getLocation()) &&
                Objects.equals(getOrgUnit(), station.getOrgUnit()) &&
                Objects.equals(getName(), station.getName()) &&
                Objects.equals(getNetGroup(), station.getNetGroup()) &&
                Objects.equals(getStationHint(), station.getStationHint()) &&
                Objects.equals(getHwUniqueId(), station.getHwUniqueId()) &&
                Objects.equals(getIp(), station.getIp()) &&
                Objects.equals(getNetInfoBlob(), station.getNetInfoBlob()) &&
                Objects.equals(getCpuArch(), station.getCpuArch()) &&
                getPlatform() == station.getPlatform() &&
                getStatus() == station.getStatus() &&
                getHealth() == station.getHealth() &&
                getImportSource() == station.getImportSource() &&
                Objects.equals(getProducts(), station.getProducts()) &&
                Objects.equals(getOverridePolicyComponents(), station.getOverridePolicyComponents()) &&
                getMirrorExclusion() == station.getMirrorExclusion();
    }

    @Override
    public int hashCode() {
        // Feeds the base hash and the same getters that equals compares, so stations that are
        // equal get equal hashes; Objects.hash boxes the values into a new array on each call.
        return Objects.hash(super.hashCode(),
                getCompanyId(),
                getGroupId(),
                getOsId(),
                getBcClientId(),
                getEffectivePolicyId(),
                getBillingId(),
                getLabel(),
                getDescription(),
                getLocation(),
                getOrgUnit(),
                getName(),
                getNetGroup(),
                getStationHint(),
                getHwUniqueId(),
                getIp(),
                getNetInfoBlob(),
                getCpuArch(),
                getPlatform(),
                getInfoRevision(),
                getRegistration(),
                getSyncTime(),
                getStatusThresholdTime(),
                getStatus(),
                getHealth(),
                getImportSource(),
                getProducts(),
                getOverridePolicyComponents(),
                getMirrorExclusion());
    }

    @Override
    public String toString() {
        // Short form with only id, label, status, health and companyId, with ids rendered through
        // IdUtil.idAsString.
        final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper
            .add("id", IdUtil.idAsString(id))
            .add("label", label)
            .add("status", status)
            .add("health", health)
            .add("companyId", IdUtil.idAsString(companyId));

        return helper.toString();
    }

    /**
     * Full form with every field except netInfoBlob, plus the inherited version and valid;
     * overridePolicyComponents is printed from the raw field, so it can show null where the getter
     * gives false.
     */
    public String toStringDetailed() {
        final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper
            .add("id", IdUtil.idAsString(id))
            .add("version", version)
            .add("valid", valid)
            .add("companyId", IdUtil.idAsString(companyId))
            .add("groupId", IdUtil.idAsString(groupId))
            .add("osId", IdUtil.idAsString(osId))
            .add("bcClientId", IdUtil.idAsString(bcClientId))
            .add("effectivePolicyId", IdUtil.idAsString(effectivePolicyId))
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
            .add("products", products)
            .add("overridePolicyComponents", overridePolicyComponents)
            .add("mirrorExclusion", mirrorExclusion)
            .add("importSource", importSource);
        return helper.toString();
    }
}

/*
 * Persistable record of one station's antivirus state inside a company: definition and product
 * versions with their change times, shield flags, raw status bytes, virus chest figures, GUIDs and
 * sync revisions. Every copy goes through the field-by-field copy constructor. Each static merge
 * method copies its first argument and overwrites one group of fields from its second, leaving
 * both arguments untouched. equals and hashCode cover the Persistable base plus all eighteen
 * fields, while isSame skips the base and the two virus chest figures.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Instances of this object are mapped 1:1 to the objects of {@link com.avast.bc.common.dto.AvastBusinessDTO}.
 *
 */
@Validable
public class AvastBusiness extends Persistable implements BelongsToCompany {
    /** Station id. */
    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    /** Company id. */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /** Last revision for Virus Chest that was loaded. This will be used only inside XML synchronization script. */
    private long revisionVirusChest;

    /** Last revision for status info that was loaded. This will be used only inside XML synchronization script. */
    private long revisionStatusInfo;

    /** Last revision for Today Stats that was loaded. This will be used only inside XML synchronization script. */
    private long revisionTodayStats;

    /** Current virus definitions version. */
    @Size(max = 255)
    private String virDefVer;

    /** Last timestamp (server time) when {@link #virDefVer} was changed by station. This will be used only inside XML file synchronization. */
    private long virDefVerChanged;

    /** Current product (Avast BE) version. */
    @Size(max = 255)
    private String productVer;

    /** Last timestamp (server time) when {@link #productVer} was changed by station. This will be used only inside XML file
     * synchronization. */
    private long productVerChanged;

    /** Is it safe to update to next major version? <code>null</code> means database doesn't contain such information. */
    private Boolean updatableToNextMajor;

    /** Mail shield state. This will be used only in XMLtoDB parent-child DAO bulk save and load methods. */
    private boolean mailShieldState;

    /** Web shield state. This will be used only in XMLtoDB parent-child DAO bulk save and load methods. */
    private boolean webShieldState;

    /** Filesystem shield state. This will be used only in XMLtoDB parent-child DAO bulk save and load methods. */
    private boolean fileShieldState;

    /** Raw binary status information. */
    private ByteString statusBlob;

    /** Total number of items in virus chest. */
    private int virusChestTotalItems;

    /** In console is sent Avast GUID, since stations usually only report ALSNMP's GUID (AGENT's GUID was requested by console). */
    private String avastGuid;

    /** Avast Business Connector GUID. */
    private String connectorGuid;

    /** Specific field that has push notifications supported. */
    private boolean pushNotificationSupported;

    /**
     * Leaves every field at its Java default until setters fill it: null for references, 0 for
     * numbers and false for flags.
     */
    public AvastBusiness() {
        // noop
    }

    /**
     * Fills only the Persistable id, version and validity through the base constructor; all
     * station fields keep their defaults.
     */
    public AvastBusiness(final ByteString id, final long version, final boolean valid) {
        super(id, version, valid);
    }

    /**
     * Shallow copy of every field, base ones included; references such as statusBlob and the ids
     * are shared, not duplicated. copy() and all four merge methods start here, so a field added
     * to the class must also be copied here, or every copy and merge quietly resets it to its
     * default.
     */
    public AvastBusiness(final AvastBusiness other) {
        super(other.id, other.version, other.valid);
        this.stationId = other.stationId;
        this.companyId = other.companyId;
        this.revisionVirusChest = other.revisionVirusChest;
        this.revisionStatusInfo = other.revisionStatusInfo;
        this.revisionTodayStats = other.revisionTodayStats;
        this.virDefVer = other.virDefVer;
        this.virDefVerChanged = other.virDefVerChanged;
        this.productVer = other.productVer;
        this.productVerChanged = other.productVerChanged;
        this.updatableToNextMajor = other.updatableToNextMajor;

        this.mailShieldState = other.mailShieldState;
        this.webShieldState = other.webShieldState;
        this.fileShieldState = other.fileShieldState;
        this.statusBlob = other.statusBlob;
        this.virusChestTotalItems = other.virusChestTotalItems;
        this.avastGuid = other.avastGuid;
        this.connectorGuid = other.connectorGuid;
        this.pushNotificationSupported = other.pushNotificationSupported;
    }

    /**
     * Takes from with everything a status sync reports: both version strings and their change
     * times, the status-info and today-stats revisions, shield flags, status blob, GUIDs and push
     * support. Identity, stationId, companyId, updatableToNextMajor and the virus chest revision
     * and count stay as in what. For example, what.revisionVirusChest 5 and
     * with.revisionVirusChest 9 give 5. Values are assigned as they are, so a null in with
     * replaces a set value in what.
     */
    public static AvastBusiness mergeRelatedToSyncStatus(final AvastBusiness what, final AvastBusiness with) {
        AvastBusiness o = new AvastBusiness(what);
        o.virDefVer = with.virDefVer;
        o.virDefVerChanged = with.virDefVerChanged;
        o.productVer = with.productVer;
        o.productVerChanged = with.productVerChanged;

        o.revisionStatusInfo = with.revisionStatusInfo;
        o.revisionTodayStats = with.revisionTodayStats;

        o.mailShieldState = with.mailShieldState;
        o.webShieldState = with.webShieldState;
        o.fileShieldState = with.fileShieldState;
        o.statusBlob = with.statusBlob;

        o.avastGuid = with.avastGuid;
        o.connectorGuid = with.connectorGuid;
        o.pushNotificationSupported = with.pushNotificationSupported;

        return o;
    }

    /**
     * Takes only the two change timestamps from with, not the version strings: with
     * what.productVerChanged 100 and with.productVerChanged 200, the result has 200 but keeps the
     * productVer of what.
     */
    public static AvastBusiness mergeRelatedToReleaseVersion(final AvastBusiness what, final AvastBusiness with) {
        AvastBusiness o = new AvastBusiness(what);
        o.virDefVerChanged = with.virDefVerChanged;
        o.productVerChanged = with.productVerChanged;
        return o;
    }

    /**
     * Takes revisionVirusChest and virusChestTotalItems from with, the two fields isSame leaves
     * out. The result is therefore still isSame with what, while equals against what turns false
     * once either value differs.
     */
    public static AvastBusiness mergeRelatedToVirusChest(final AvastBusiness what, final AvastBusiness with) {
        AvastBusiness o = new AvastBusiness(what);
        o.revisionVirusChest = with.revisionVirusChest;
        o.virusChestTotalItems = with.virusChestTotalItems;
        return o;
    }

    /**
     * Takes only avastGuid and connectorGuid from with; a null GUID in with overwrites one present
     * in what.
     */
    public static AvastBusiness mergeRelatedToGuids(final AvastBusiness what, final AvastBusiness with) {
        final AvastBusiness o = new AvastBusiness(what);
        o.avastGuid = with.avastGuid;
        o.connectorGuid = with.connectorGuid;
        return o;
    }

    /**
     * Delegates to the copy constructor, so it copies exactly the fields that constructor lists.
     */
    @Override
    public AvastBusiness copy() {
        return new AvastBusiness(this);
    }

    /**
     * The constraint sits on the getter, so bean validation reports a violation for a record whose
     * stationId is still null, as it is after the no-argument constructor.
     */
    @NotNull
    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(final ByteString stationId) {
        this.stationId = stationId;
    }

    /**
     * Serves BelongsToCompany; as with stationId, a null companyId is a bean validation violation.
     */
    @Override
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public long getRevisionVirusChest() {
        return revisionVirusChest;
    }

    public void setRevisionVirusChest(final long revisionVirusChest) {
        this.revisionVirusChest = revisionVirusChest;
    }

    public long getRevisionStatusInfo() {
        return revisionStatusInfo;
    }

    public void setRevisionStatusInfo(final long revisionStatusInfo) {
        this.revisionStatusInfo = revisionStatusInfo;
    }

    public long getRevisionTodayStats() {
        return revisionTodayStats;
    }

    public void setRevisionTodayStats(final long revisionTodayStats) {
        this.revisionTodayStats = revisionTodayStats;
    }

    public boolean isMailShieldState() {
        return mailShieldState;
    }

    public void setMailShieldState(final boolean mailShieldState) {
        this.mailShieldState = mailShieldState;
    }

    public boolean isWebShieldState() {
        return webShieldState;
    }

    public void setWebShieldState(final boolean webShieldState) {
        this.webShieldState = webShieldState;
    }

    public boolean isFileShieldState() {
        return fileShieldState;
    }

    public void setFileShieldState(final boolean fileShieldState) {
        this.fileShieldState = fileShieldState;
    }

    public ByteString getStatusBlob() {
        return statusBlob;
    }

    public void setStatusBlob(final ByteString statusBlob) {
        this.statusBlob = statusBlob;
    }

    public String getVirDefVer() {
        return virDefVer;
    }

    public void setVirDefVer(final String virDefVer) {
        this.virDefVer = virDefVer;
    }

    public String getProductVer() {
        return productVer;
    }

    public void setProductVer(final String productVer) {
        this.productVer = productVer;
    }

    public Boolean getUpdatableToNextMajor() {
        return updatableToNextMajor;
    }

    public void setUpdatableToNextMajor(final Boolean updatableToNextMajor) {
        this.updatableToNextMajor = updatableToNextMajor;
    }

    public long getVirDefVerChanged() {
        return virDefVerChanged;
    }

    public void setVirDefVerChanged(final long virDefVerChanged) {
        this.virDefVerChanged = virDefVerChanged;
    }

    public long getProductVerChanged() {
        return productVerChanged;
    }

    public void setProductVerChanged(final long productVerChanged) {
        this.productVerChanged = productVerChanged;
    }

    public int getVirusChestTotalItems() {
        return virusChestTotalItems;
    }

    public void setVirusChestTotalItems(final int virusChestTotalItems) {
        this.virusChestTotalItems = virusChestTotalItems;
    }

    public String getAvastGuid() {
        return avastGuid;
    }

    public void setAvastGuid(final String avastGuid) {
        this.avastGuid = avastGuid;
    }

    public String getConnectorGuid() {
        return connectorGuid;
    }

    public void setConnectorGuid(final String connectorGuid) {
        this.connectorGuid = connectorGuid;
    }

    public boolean getPushNotificationSupported() {
        return pushNotificationSupported;
    }

    public void setPushNotificationSupported(boolean pushNotificationSupported) {
        this.pushNotificationSupported = pushNotificationSupported;
    }

    /**
     * Ids are turned to text with IdUtil.idAsString, while statusBlob uses ByteString's own
     * toString. pushNotificationSupported is printed right after updatableToNextMajor rather than
     * in field order.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("stationId", IdUtil.idAsString(this.stationId))
                .add("companyId", IdUtil.idAsString(this.companyId))
                .add("revisionVirusChest", this.revisionVirusChest)
                .add("revisionStatusInfo", this.revisionStatusInfo)
                .add("revisionTodayStats", this.revisionTodayStats)
                .add("virDefVer", this.virDefVer).add("virDefVerChanged", this.virDefVerChanged).add("productVer", this.productVer)
                .add("productVerChanged", this.productVerChanged)
                .add("updatableToNextMajor", this.updatableToNextMajor)
                .add("pushNotificationSupported", this.pushNotificationSupported)
                .add("mailShieldState", this.mailShieldState).add("webShieldState", this.webShieldState)
                .add("fileShieldState", this.fileShieldState).add("statusBlob", this.statusBlob)
                .add("virusChestTotalItems", this.virusChestTotalItems).add("avastGuid", this.avastGuid)
                .add("connectorGuid", this.connectorGuid).toString();
    }

    /**
     * Multiplies the base hash by 31 and adds a Guava hash of the same eighteen fields that equals
     * compares; primitives are boxed for the varargs call. Every field hashed here must also be
     * compared in equals, or two equal records could get different hashes.
     */
    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(this.stationId, this.companyId, this.revisionVirusChest, this.revisionStatusInfo,
                this.revisionTodayStats, this.virDefVer, this.virDefVerChanged, this.productVer, this.productVerChanged,
                this.updatableToNextMajor, this.mailShieldState, this.webShieldState, this.fileShieldState, this.statusBlob,
                this.virusChestTotalItems, this.avastGuid, this.connectorGuid, this.pushNotificationSupported);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals an AvastBusiness, and
        // symmetry holds.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        // Base Persistable state is checked first; if it differs, the field comparison is never
        // reached.
        if (!super.equals(obj)) {
            return false;
        }

        final AvastBusiness other = (AvastBusiness)obj;

        // Objects.equal on the primitive fields compares their boxed values, which for these
        // longs, ints and booleans gives the same result as ==.
        return Objects.equal(this.stationId, other.stationId) && Objects.equal(this.companyId, other.companyId)
                && Objects.equal(this.revisionVirusChest, other.revisionVirusChest)
                && Objects.equal(this.revisionStatusInfo, other.revisionStatusInfo)
                && Objects.equal(this.revisionTodayStats, other.revisionTodayStats)
                && Objects.equal(this.virDefVer, other.virDefVer) && Objects.equal(this.virDefVerChanged, other.virDefVerChanged)
                && Objects.equal(this.productVer, other.productVer) && Objects.equal(this.productVerChanged, other.productVerChanged)
                && Objects.equal(this.updatableToNextMajor, other.updatableToNextMajor)
                && Objects.equal(this.mailShieldState, other.mailShieldState)
                && Objects.equal(this.webShieldState, other.webShieldState)
                && Objects.equal(this.fileShieldState, other.fileShieldState)
                && Objects.equal(this.statusBlob, other.statusBlob)
                && Objects.equal(this.virusChestTotalItems, other.virusChestTotalItems)
                && Objects.equal(this.avastGuid, other.avastGuid) && Objects.equal(this.connectorGuid, other.connectorGuid)
                && Objects.equal(this.pushNotificationSupported, other.pushNotificationSupported);
    }

    /**
     * Unlike equals, it skips the base Persistable comparison, so records with a different id,
     * version or validity can still be the same. For example, two records differing only in
     * revisionVirusChest, 5 against 9, give isSame true but equals false. No hashCode matches it,
     * so it cannot replace equals in hash-based collections.
     */
    public boolean isSame(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AvastBusiness that = (AvastBusiness)o;
        // Virus chest revision and item count are not compared here
        return Objects.equal(this.stationId, that.stationId) && Objects.equal(this.companyId, that.companyId)
                && Objects.equal(this.revisionStatusInfo, that.revisionStatusInfo)
                && Objects.equal(this.revisionTodayStats, that.revisionTodayStats)
                && Objects.equal(this.virDefVer, that.virDefVer) && Objects.equal(this.virDefVerChanged, that.virDefVerChanged)
                && Objects.equal(this.productVer, that.productVer) && Objects.equal(this.productVerChanged, that.productVerChanged)
                && Objects.equal(this.updatableToNextMajor, that.updatableToNextMajor)
                && Objects.equal(this.mailShieldState, that.mailShieldState) && Objects.equal(this.webShieldState, that.webShieldState)
                && Objects.equal(this.fileShieldState, that.fileShieldState) && Objects.equal(this.statusBlob, that.statusBlob)
                && Objects.equal(this.avastGuid, that.avastGuid) && Objects.equal(this.connectorGuid, that.connectorGuid)
                && Objects.equal(this.pushNotificationSupported, that.pushNotificationSupported);
    }
}

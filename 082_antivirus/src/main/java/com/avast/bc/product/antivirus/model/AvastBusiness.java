/*
 * Holds one persisted antivirus record tied to a station and a company: product and definition
 * versions, nine boolean shield states, a status blob and a parsed status, virus-chest counters,
 * two GUID strings and three flags. The persistence id, version and valid flag come from
 * ByteStringPersistable through the constructors. Updates never change their inputs: each static
 * merge copies a base record with the copy constructor and then overwrites one group of fields
 * from a second record. equals and hashCode cover every field, while isSame ignores the
 * virus-chest counters and the persistence metadata.
 */
package com.avast.bc.product.antivirus.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.antivirus.status.info.StatusContainer;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Adding a field means updating the copy constructor, toString, hashCode and equals, and also
 * isSame and the merge for its group where it belongs there; otherwise copies and merges drop it
 * without any error.
 */
@Validable
public class AvastBusiness extends ByteStringPersistable implements BelongsToCompany {
	@ForeignObjectProperty(foreignClass = Station.class)
	private ByteString stationId;
	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;
	/**
	 * mergeRelatedToVirusChest replaces only revisionVirusChest, and mergeRelatedToSyncStatus
	 * replaces revisionStatusInfo and revisionTodayStats, so the chest revision keeps the base
	 * record's value through a sync merge.
	 */
	private long revisionVirusChest;
	private long revisionStatusInfo;
	private long revisionTodayStats;
	@Size(max = 255)
	private String virDefVer;
	/**
	 * virDefVerChanged and productVerChanged are the only fields mergeRelatedToReleaseVersion
	 * takes from its second argument.
	 */
	private long virDefVerChanged;
	@Size(max = 255)
	private String productVer;
	private long productVerChanged;

	/**
	 * Boxed, so it has three states: null, true and false. Every merge keeps the base record's
	 * value, and Objects.equal in equals and isSame treats two nulls as equal.
	 */
	private Boolean updatableToNextMajor;

	/**
	 * The nine shield flags are replaced together by mergeRelatedToSyncStatus and are compared by
	 * both equals and isSame.
	 */
	private boolean mailShieldState;
	private boolean webShieldState;
	private boolean fileShieldState;
	private boolean behaviourShieldState;
	private boolean secdnsShieldState;
	private boolean webcamShieldState;
	private boolean firewallShieldState;
	private boolean sharepointShieldState;
	private boolean exchangeShieldState;

	/**
	 * statusBlob and statusJson are always replaced as a pair in mergeRelatedToSyncStatus; copies
	 * share the same StatusContainer instance, so any change made to that container is seen
	 * through every record that holds it.
	 */
	private ByteString statusBlob;
	private StatusContainer statusJson;
	/**
	 * Compared by equals but not by isSame; only mergeRelatedToVirusChest takes it from a second
	 * record.
	 */
	private int virusChestTotalItems;

	/**
	 * The two GUID strings move together: both mergeRelatedToSyncStatus and mergeRelatedToGuids
	 * copy avastGuid and connectorGuid from the second record.
	 */
	private String avastGuid;

	private String connectorGuid;

	/**
	 * pushNotificationSupported, restartIsRequired and driverBlockedInteractionRequired come from
	 * the second record only in mergeRelatedToSyncStatus.
	 */
	private boolean pushNotificationSupported;
	
	private boolean restartIsRequired;
	
	private boolean driverBlockedInteractionRequired;

	public AvastBusiness(ByteString id, long version, boolean valid) {
		super(id, version, valid);
	}

	public AvastBusiness() {
		super();
	}

	/**
	 * Shallow copy: it reads other's id, version and valid directly and assigns every field by
	 * reference, so the ByteString, String and StatusContainer instances are shared with the
	 * source. A null argument throws NullPointerException at the first field read.
	 */
	public AvastBusiness(AvastBusiness other) {
		super(other.id, other.version, other.valid);

		stationId = other.stationId;
		companyId = other.companyId;
		revisionVirusChest = other.revisionVirusChest;
		revisionStatusInfo = other.revisionStatusInfo;
		revisionTodayStats = other.revisionTodayStats;
		virDefVer = other.virDefVer;
		virDefVerChanged = other.virDefVerChanged;
		productVer = other.productVer;
		productVerChanged = other.productVerChanged;
		updatableToNextMajor = other.updatableToNextMajor;
		mailShieldState = other.mailShieldState;
		webShieldState = other.webShieldState;
		fileShieldState = other.fileShieldState;
		behaviourShieldState = other.behaviourShieldState;
		secdnsShieldState = other.secdnsShieldState;
		webcamShieldState = other.webcamShieldState;
		firewallShieldState = other.firewallShieldState;
		sharepointShieldState = other.sharepointShieldState;
		exchangeShieldState = other.exchangeShieldState;
		statusBlob = other.statusBlob;
		statusJson = other.statusJson;
		virusChestTotalItems = other.virusChestTotalItems;
		avastGuid = other.avastGuid;
		connectorGuid = other.connectorGuid;
		pushNotificationSupported = other.pushNotificationSupported;
		restartIsRequired = other.restartIsRequired;
		driverBlockedInteractionRequired = other.driverBlockedInteractionRequired;
	}

	/**
	 * Returns a new record built from what, taking from with the version strings and their change
	 * values, the two status revisions, the nine shields, the status blob and JSON, both GUIDs and
	 * the three flags. stationId, companyId, revisionVirusChest, virusChestTotalItems,
	 * updatableToNextMajor and the persistence id, version and valid keep what's values.
	 */
	public static AvastBusiness mergeRelatedToSyncStatus(AvastBusiness what, AvastBusiness with) {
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
		o.behaviourShieldState = with.behaviourShieldState;
		o.secdnsShieldState = with.secdnsShieldState;
		o.webcamShieldState = with.webcamShieldState;
		o.firewallShieldState = with.firewallShieldState;
		o.sharepointShieldState = with.sharepointShieldState;
		o.exchangeShieldState = with.exchangeShieldState;
		o.statusBlob = with.statusBlob;
		o.statusJson = with.statusJson;
		o.avastGuid = with.avastGuid;
		o.connectorGuid = with.connectorGuid;
		o.pushNotificationSupported = with.pushNotificationSupported;
		o.restartIsRequired = with.restartIsRequired;
		o.driverBlockedInteractionRequired = with.driverBlockedInteractionRequired;
		return o;
	}

	/**
	 * Only the two change values come from with, and virDefVer and productVer stay as in what. For
	 * example, a what with productVer "1" and productVerChanged 5, merged with a record whose
	 * productVerChanged is 9, gives productVer "1" and productVerChanged 9.
	 */
	public static AvastBusiness mergeRelatedToReleaseVersion(AvastBusiness what, AvastBusiness with) {
		AvastBusiness o = new AvastBusiness(what);
		o.virDefVerChanged = with.virDefVerChanged;
		o.productVerChanged = with.productVerChanged;
		return o;
	}

	/**
	 * Takes the chest revision and total item count from with. These are the two own fields isSame
	 * ignores, so the result is still isSame to what but not equals to it when either value
	 * differs.
	 */
	public static AvastBusiness mergeRelatedToVirusChest(AvastBusiness what, AvastBusiness with) {
		AvastBusiness o = new AvastBusiness(what);
		o.revisionVirusChest = with.revisionVirusChest;
		o.virusChestTotalItems = with.virusChestTotalItems;
		return o;
	}

	/**
	 * Takes only the two GUIDs from with; mergeRelatedToSyncStatus copies the same pair along with
	 * its other fields.
	 */
	public static AvastBusiness mergeRelatedToGuids(AvastBusiness what, AvastBusiness with) {
		AvastBusiness o = new AvastBusiness(what);
		o.avastGuid = with.avastGuid;
		o.connectorGuid = with.connectorGuid;
		return o;
	}

	/**
	 * Goes through the shallow copy constructor, so the copy shares every field reference with
	 * this record.
	 */
	@Override
	public AvastBusiness copy() {
		return new AvastBusiness(this);
	}

	@NotNull
	public ByteString getStationId() {
		return stationId;
	}

	public void setStationId(ByteString stationId) {
		this.stationId = stationId;
	}

	@NotNull
	public ByteString getCompanyId() {
		return companyId;
	}

	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}

	public long getRevisionVirusChest() {
		return revisionVirusChest;
	}

	public void setRevisionVirusChest(long revisionVirusChest) {
		this.revisionVirusChest = revisionVirusChest;
	}

	public long getRevisionStatusInfo() {
		return revisionStatusInfo;
	}

	public void setRevisionStatusInfo(long revisionStatusInfo) {
		this.revisionStatusInfo = revisionStatusInfo;
	}

	public long getRevisionTodayStats() {
		return revisionTodayStats;
	}

	public void setRevisionTodayStats(long revisionTodayStats) {
		this.revisionTodayStats = revisionTodayStats;
	}

	public boolean isMailShieldState() {
		return mailShieldState;
	}

	public void setMailShieldState(boolean mailShieldState) {
		this.mailShieldState = mailShieldState;
	}

	public boolean isWebShieldState() {
		return webShieldState;
	}

	public void setWebShieldState(boolean webShieldState) {
		this.webShieldState = webShieldState;
	}

	public boolean isFileShieldState() {
		return fileShieldState;
	}

	public void setFileShieldState(boolean fileShieldState) {
		this.fileShieldState = fileShieldState;
	}

	public boolean isBehaviourShieldState() {
		return behaviourShieldState;
	}

	public void setBehaviourShieldState(boolean behaviourShieldState) {
		this.behaviourShieldState = behaviourShieldState;
	}

	public boolean isSecdnsShieldState() {
		return secdnsShieldState;
	}

	public void setSecdnsShieldState(boolean secdnsShieldState) {
		this.secdnsShieldState = secdnsShieldState;
	}

	public boolean isWebcamShieldState() {
		return webcamShieldState;
	}

	public void setWebcamShieldState(boolean webcamShieldState) {
		this.webcamShieldState = webcamShieldState;
	}

	public boolean isFirewallShieldState() {
		return firewallShieldState;
	}

	public void setFirewallShieldState(boolean firewallShieldState) {
		this.firewallShieldState = firewallShieldState;
	}

	public boolean isSharepointShieldState() {
		return sharepointShieldState;
	}

	public void setSharepointShieldState(boolean sharepointShieldState) {
		this.sharepointShieldState = sharepointShieldState;
	}

	public boolean isExchangeShieldState() {
		return exchangeShieldState;
	}

	public void setExchangeShieldState(boolean exchangeShieldState) {
		this.exchangeShieldState = exchangeShieldState;
	}

	public ByteString getStatusBlob() {
		return statusBlob;
	}

	public void setStatusBlob(ByteString statusBlob) {
		this.statusBlob = statusBlob;
	}

	public StatusContainer getStatusJson() {
		return statusJson;
	}

	public void setStatusJson(StatusContainer statusJson) {
		this.statusJson = statusJson;
	}

	public String getVirDefVer() {
		return virDefVer;
	}

	public void setVirDefVer(String virDefVer) {
		this.virDefVer = virDefVer;
	}

	public String getProductVer() {
		return productVer;
	}

	public void setProductVer(String productVer) {
		this.productVer = productVer;
	}

	/**
	 * Can return null because the field is a Boolean; unboxing the result into a boolean without a
	 * check throws NullPointerException.
	 */
	public Boolean getUpdatableToNextMajor() {
		return updatableToNextMajor;
	}

	public void setUpdatableToNextMajor(Boolean updatableToNextMajor) {
		this.updatableToNextMajor = updatableToNextMajor;
	}

	public long getVirDefVerChanged() {
		return virDefVerChanged;
	}

	public void setVirDefVerChanged(long virDefVerChanged) {
		this.virDefVerChanged = virDefVerChanged;
	}

	public long getProductVerChanged() {
		return productVerChanged;
	}

	public void setProductVerChanged(long productVerChanged) {
		this.productVerChanged = productVerChanged;
	}

	public int getVirusChestTotalItems() {
		return virusChestTotalItems;
	}

	public void setVirusChestTotalItems(int virusChestTotalItems) {
		this.virusChestTotalItems = virusChestTotalItems;
	}

	public String getAvastGuid() {
		return avastGuid;
	}

	public void setAvastGuid(String avastGuid) {
		this.avastGuid = avastGuid;
	}

	public String getConnectorGuid() {
		return connectorGuid;
	}

	public void setConnectorGuid(String connectorGuid) {
		this.connectorGuid = connectorGuid;
	}

	public boolean getPushNotificationSupported() {
		return pushNotificationSupported;
	}

	public void setPushNotificationSupported(boolean pushNotificationSupported) {
		this.pushNotificationSupported = pushNotificationSupported;
	}
	
	public boolean getRestartIsRequired() {
		return restartIsRequired;
	}
	
	public void setRestartIsRequired(boolean restartIsRequired) {
		this.restartIsRequired = restartIsRequired;
	}
	
	public boolean getDriverBlockedInteractionRequired() {
		return driverBlockedInteractionRequired;
	}
	
	public void setDriverBlockedInteractionRequired(boolean driverBlockedInteractionRequired) {
		this.driverBlockedInteractionRequired = driverBlockedInteractionRequired;
	}

	@Override
	public String toString() {
		// Lists every field, including the inherited id, version and valid; stationId and
		// companyId are formatted by IdUtil.idAsString, while id is added as it stands.
		return MoreObjects.toStringHelper(this)
				.add("stationId", IdUtil.idAsString(stationId))
				.add("companyId", IdUtil.idAsString(companyId))
				.add("revisionVirusChest", revisionVirusChest)
				.add("revisionStatusInfo", revisionStatusInfo)
				.add("revisionTodayStats", revisionTodayStats)
				.add("virDefVer", virDefVer)
				.add("virDefVerChanged", virDefVerChanged)
				.add("productVer", productVer)
				.add("productVerChanged", productVerChanged)
				.add("updatableToNextMajor", updatableToNextMajor)
				.add("mailShieldState", mailShieldState)
				.add("webShieldState", webShieldState)
				.add("fileShieldState", fileShieldState)
				.add("behaviourShieldState", behaviourShieldState)
				.add("secdnsShieldState", secdnsShieldState)
				.add("webcamShieldState", webcamShieldState)
				.add("firewallShieldState", firewallShieldState)
				.add("sharepointShieldState", sharepointShieldState)
				.add("exchangeShieldState", exchangeShieldState)
				.add("statusBlob", statusBlob)
				.add("statusJson", statusJson)
				.add("virusChestTotalItems", virusChestTotalItems)
				.add("avastGuid", avastGuid)
				.add("connectorGuid", connectorGuid)
				.add("pushNotificationSupported", pushNotificationSupported)
				.add("restartIsRequired", restartIsRequired)
				.add("driverBlockedInteractionRequired", driverBlockedInteractionRequired)
				.add("id", id)
				.add("version", version)
				.add("valid", valid)
				.toString();
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields equals compares, including id, version and valid, so equal
		// records always get the same hash; the primitive values are boxed to pass through the
		// varargs.
		return Objects.hashCode(
				stationId,
				companyId,
				revisionVirusChest,
				revisionStatusInfo,
				revisionTodayStats,
				virDefVer,
				virDefVerChanged,
				productVer,
				productVerChanged,
				updatableToNextMajor,
				mailShieldState,
				webShieldState,
				fileShieldState,
				behaviourShieldState,
				secdnsShieldState,
				webcamShieldState,
				firewallShieldState,
				sharepointShieldState,
				exchangeShieldState,
				statusBlob,
				statusJson,
				virusChestTotalItems,
				avastGuid,
				connectorGuid,
				pushNotificationSupported,
				restartIsRequired,
				driverBlockedInteractionRequired,
				id,
				version,
				valid
				);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AvastBusiness that = (AvastBusiness) o;
		return Objects.equal(stationId, that.stationId)
				&& Objects.equal(companyId, that.companyId)
				&& Objects.equal(revisionVirusChest, that.revisionVirusChest)
				&& Objects.equal(revisionStatusInfo, that.revisionStatusInfo)
				&& Objects.equal(revisionTodayStats, that.revisionTodayStats)
				&& Objects.equal(virDefVer, that.virDefVer)
				&& Objects.equal(virDefVerChanged, that.virDefVerChanged)
				&& Objects.equal(productVer, that.productVer)
				&& Objects.equal(productVerChanged, that.productVerChanged)
				&& Objects.equal(updatableToNextMajor, that.updatableToNextMajor)
				&& Objects.equal(mailShieldState, that.mailShieldState)
				&& Objects.equal(webShieldState, that.webShieldState)
				&& Objects.equal(fileShieldState, that.fileShieldState)
				&& Objects.equal(behaviourShieldState, that.behaviourShieldState)
				&& Objects.equal(secdnsShieldState, that.secdnsShieldState)
				&& Objects.equal(webcamShieldState, that.webcamShieldState)
				&& Objects.equal(firewallShieldState, that.firewallShieldState)
				&& Objects.equal(sharepointShieldState, that.sharepointShieldState)
				&& Objects.equal(exchangeShieldState, that.exchangeShieldState)
				&& Objects.equal(statusBlob, that.statusBlob)
				&& Objects.equal(statusJson, that.statusJson)
				&& Objects.equal(virusChestTotalItems, that.virusChestTotalItems)
				&& Objects.equal(avastGuid, that.avastGuid)
				&& Objects.equal(connectorGuid, that.connectorGuid)
				&& Objects.equal(pushNotificationSupported, that.pushNotificationSupported)
				&& Objects.equal(restartIsRequired, that.restartIsRequired)
				&& Objects.equal(driverBlockedInteractionRequired, that.driverBlockedInteractionRequired)
				&& Objects.equal(id, that.id)
				&& Objects.equal(version, that.version)
				&& Objects.equal(valid, that.valid);
	}

	/**
	 * Makes the same checks as equals but leaves out revisionVirusChest, virusChestTotalItems, id,
	 * version and valid, so 25 fields are compared. Two records that differ only in their
	 * persistence version or their virus-chest counters are the same here but not equal.
	 */
	public boolean isSame(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AvastBusiness that = (AvastBusiness) o;
		return Objects.equal(stationId, that.stationId)
				&& Objects.equal(companyId, that.companyId)
				&& Objects.equal(revisionStatusInfo, that.revisionStatusInfo)
				&& Objects.equal(revisionTodayStats, that.revisionTodayStats)
				&& Objects.equal(virDefVer, that.virDefVer)
				&& Objects.equal(virDefVerChanged, that.virDefVerChanged)
				&& Objects.equal(productVer, that.productVer)
				&& Objects.equal(productVerChanged, that.productVerChanged)
				&& Objects.equal(updatableToNextMajor, that.updatableToNextMajor)
				&& Objects.equal(mailShieldState, that.mailShieldState)
				&& Objects.equal(webShieldState, that.webShieldState)
				&& Objects.equal(fileShieldState, that.fileShieldState)
				&& Objects.equal(behaviourShieldState, that.behaviourShieldState)
				&& Objects.equal(secdnsShieldState, that.secdnsShieldState)
				&& Objects.equal(webcamShieldState, that.webcamShieldState)
				&& Objects.equal(firewallShieldState, that.firewallShieldState)
				&& Objects.equal(sharepointShieldState, that.sharepointShieldState)
				&& Objects.equal(exchangeShieldState, that.exchangeShieldState)
				&& Objects.equal(statusBlob, that.statusBlob)
				&& Objects.equal(statusJson, that.statusJson)
				&& Objects.equal(avastGuid, that.avastGuid)
				&& Objects.equal(connectorGuid, that.connectorGuid)
				&& Objects.equal(pushNotificationSupported, that.pushNotificationSupported)
				&& Objects.equal(restartIsRequired, that.restartIsRequired)
				&& Objects.equal(driverBlockedInteractionRequired, that.driverBlockedInteractionRequired);
	}
}

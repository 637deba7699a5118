/*
 * Persistent model of one agent. It holds the owning company, an Integer agent number, status,
 * station and setting links, platform and OS details, network data, and version and upgrade
 * timestamps, on top of the ByteString id, version and valid flag kept by ByteStringPersistable.
 * Instances come from the no-argument constructor, a convenience constructor that fills defaults,
 * or the full constructor, and copy() duplicates one through the copy constructor. toAgentSnapshot
 * projects a subset of fields into an AgentSnapshot. equals, hashCode and toString each cover
 * every field declared here, so a new field has to be added to them as well as to the constructors
 * and the copy constructor.
 */
package com.avast.bc.agent.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.avast.dm.model.AgentSnapshot;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.time.Instant;

@Validable
public class Agent extends ByteStringPersistable implements BelongsToCompany {

	/**
	 * Company that owns the agent, stored as a ByteString id and also exposed through
	 * BelongsToCompany.getCompanyId.
	 */
	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;
	/**
	 * Integer agent number, separate from the ByteString persistent id inherited from
	 * ByteStringPersistable; AgentHistory and AgentNic refer to an agent by a ByteString instead.
	 */
	private Integer agentId;
	private String token;
	private AgentStatus status;
	private String uniqueId;

	private Boolean mirror;

	private ByteString stationId;

	private ByteString settingId;

	private String name;

	private Boolean pendingChanges;

	/**
	 * No constructor takes this as a parameter; it is set only through its setter or carried over
	 * by the copy constructor.
	 */
	private ByteString installationToken;

	private DevicePlatform platform;
	private DeviceOs os;
	/**
	 * Numeric OS code kept alongside the DeviceOs value in os.
	 */
	private Integer osId;

	/**
	 * Read by the cloud WAN IP resolver when its debug toggle is off.
	 */
	private String wanIp;

	/**
	 * Installed agent version
	 */
	private String agentVersion;

	/**
	 * Installed agent build
	 */
	private Long agentBuild;

	/**
	 * Is installed agent beta version
	 */
	private Boolean beta;

	/**
	 * Last time agent was active
	 */
	private Long lastSeen;

	/**
	 * Network group name.
	 */
	private String netGroup;

	/**
	 * Time the agent first appeared in the system
	 */
	private Long registration;
	private String description;
	private String comment;
	private String manufacturer;

	private String osDisplay;

	/**
	 * OS Build number
	 */
	private String osBuild;

	private String osInternalVersion;
	private String midex;
	private String serialNumber;

	/**
	 * If the agent version is outdated, then this field stores the time when it was first reported outdated.
	 */
	private Instant outdatedVersionSince;

	/**
	 * If the auto-upgrade is triggered for the agent, we store the time at when we decided to do so.
	 */
	private Instant lastUpgradeRequest;

	/**
	 * Leaves every field of this class null; the base-class state is whatever the
	 * ByteStringPersistable no-argument constructor sets.
	 */
	public Agent() {
		// for DAO
	}

	// Convenience constructor
	public Agent(Integer agentId, String token, String name, AgentStatus status, Boolean mirror, DevicePlatform platform, DeviceOs os,
			Integer osId, String wanIp, String uniqueId, String netGroup, String description, String comment, String manufacturer,
			String osDisplay, String osBuild, String osInternalVersion, String midex, String serialNumber) {
		// Parameter order differs from the full constructor (token comes before name here), so
		// this call reorders them. Defaults filled in: id, companyId, stationId and settingId
		// null, version 0, valid true, agentBuild, lastSeen and registration 0L, and
		// pendingChanges, agentVersion, beta, outdatedVersionSince and lastUpgradeRequest null.
		this(null, 0, true, null, agentId, null, null, name, token, status, mirror, platform, os, osId, null, wanIp, uniqueId, null, 0L, null,
				0L, netGroup, 0L, description, comment, manufacturer, osDisplay, osBuild, osInternalVersion, midex, serialNumber, null, null);
	}

	/**
	 * Takes every field except installationToken, which stays null until setInstallationToken is
	 * called.
	 */
	@SuppressWarnings("squid:S107")
	public Agent(ByteString id, long version, boolean valid, ByteString companyId, Integer agentId, ByteString stationId, ByteString settingId,
			String name, String token, AgentStatus status, Boolean mirror, DevicePlatform platform, DeviceOs os, Integer osId,
			Boolean pendingChanges, String wanIp, String uniqueId, String agentVersion, Long agentBuild, Boolean beta, Long lastSeen,
			String netGroup, Long registration, String description, String comment, String manufacturer, String osDisplay, String osBuild,
			String osInternalVersion, String midex, String serialNumber, Instant outdatedVersionSince, Instant lastUpgradeRequest) {
		// id, version and valid are held by ByteStringPersistable; the copy constructor reads them
		// back through its getters.
		super(id, version, valid);
		this.companyId = companyId;
		this.agentId = agentId;
		this.stationId = stationId;
		this.settingId = settingId;
		this.name = name;
		this.token = token;
		this.status = status;
		this.mirror = mirror;
		this.pendingChanges = pendingChanges;
		this.platform = platform;
		this.os = os;
		this.osId = osId;
		this.wanIp = wanIp;
		this.uniqueId = uniqueId;
		this.agentVersion = agentVersion;
		this.agentBuild = agentBuild;
		this.beta = beta;
		this.lastSeen = lastSeen;
		this.netGroup = netGroup;
		this.registration = registration;
		this.description = description;
		this.comment = comment;
		this.manufacturer = manufacturer;
		this.osDisplay = osDisplay;
		this.osBuild = osBuild;
		this.osInternalVersion = osInternalVersion;
		this.midex = midex;
		this.serialNumber = serialNumber;
		this.outdatedVersionSince = outdatedVersionSince;
		this.lastUpgradeRequest = lastUpgradeRequest;
	}

	/**
	 * Shallow copy of every field, including installationToken. References are shared, which
	 * leaves the ByteString, String, Integer, Long, Boolean and Instant fields unaffected by later
	 * changes, because those types are immutable.
	 */
	public Agent(Agent other) {
		super(other.getId(), other.getVersion(), other.isValid());
		this.companyId = other.companyId;
		this.agentId = other.agentId;
		this.name = other.name;
		this.token = other.token;
		this.status = other.status;
		this.stationId = other.stationId;
		this.settingId = other.settingId;
		this.mirror = other.mirror;
		this.pendingChanges = other.pendingChanges;
		this.installationToken = other.installationToken;
		this.platform = other.platform;
		this.os = other.os;
		this.osId = other.osId;
		this.wanIp = other.wanIp;
		this.uniqueId = other.uniqueId;
		this.agentVersion = other.agentVersion;
		this.agentBuild = other.agentBuild;
		this.beta = other.beta;
		this.lastSeen = other.lastSeen;
		this.netGroup = other.netGroup;
		this.registration = other.registration;
		this.description = other.description;
		this.comment = other.comment;
		this.manufacturer = other.manufacturer;
		this.osDisplay = other.osDisplay;
		this.osBuild = other.osBuild;
		this.osInternalVersion = other.osInternalVersion;
		this.midex = other.midex;
		this.serialNumber = other.serialNumber;
		this.outdatedVersionSince = other.outdatedVersionSince;
		this.lastUpgradeRequest = other.lastUpgradeRequest;
	}

	/**
	 * Returns a new Agent built by the copy constructor, so later setter calls on either object do
	 * not change the other.
	 */
	@Override
	public Agent copy() {
		return new Agent(this);
	}

	public Integer getAgentId() {
		return agentId;
	}

	public void setAgentId(Integer agentId) {
		this.agentId = agentId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}

	@Override
	public ByteString getCompanyId() {
		return companyId;
	}

	public AgentStatus getStatus() {
		return status;
	}

	public void setStatus(AgentStatus status) {
		this.status = status;
	}

	public Boolean getMirror() {
		return mirror;
	}

	public void setMirror(Boolean mirror) {
		this.mirror = mirror;
	}

	public ByteString getStationId() {
		return stationId;
	}

	public void setStationId(ByteString stationId) {
		this.stationId = stationId;
	}

	public ByteString getSettingId() {
		return settingId;
	}

	public void setSettingId(ByteString settingId) {
		this.settingId = settingId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getPendingChanges() {
		return pendingChanges;
	}

	public void setPendingChanges(Boolean pendingChanges) {
		this.pendingChanges = pendingChanges;
	}

	public ByteString getInstallationToken() {
		return installationToken;
	}

	public void setInstallationToken(ByteString installationToken) {
		this.installationToken = installationToken;
	}

	public DevicePlatform getPlatform() {
		return platform;
	}

	public void setPlatform(DevicePlatform platform) {
		this.platform = platform;
	}

	public String getWanIp() {
		return wanIp;
	}

	public void setWanIp(String wanIp) {
		this.wanIp = wanIp;
	}

	public DeviceOs getOs() {
		return os;
	}

	public void setOs(DeviceOs os) {
		this.os = os;
	}

	public Integer getOsId() {
		return osId;
	}

	public void setOsId(Integer osId) {
		this.osId = osId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getAgentVersion() {
		return agentVersion;
	}

	/**
	 * True only for a non-null, non-empty version string; a blank string such as a single space
	 * still counts as present.
	 */
	public boolean hasAgentVersion() {
		return agentVersion != null && !agentVersion.isEmpty();
	}

	public void setAgentVersion(String agentVersion) {
		this.agentVersion = agentVersion;
	}

	public Long getAgentBuild() {
		return agentBuild;
	}

	public void setAgentBuild(Long agentBuild) {
		this.agentBuild = agentBuild;
	}

	public Boolean getBeta() {
		return beta;
	}

	public void setBeta(Boolean beta) {
		this.beta = beta;
	}

	public Long getLastSeen() {
		return lastSeen;
	}

	public void setLastSeen(Long lastSeen) {
		this.lastSeen = lastSeen;
	}

	public String getNetGroup() {
		return netGroup;
	}

	public void setNetGroup(String netGroup) {
		this.netGroup = netGroup;
	}

	public Long getRegistration() {
		return registration;
	}

	public void setRegistration(Long registration) {
		this.registration = registration;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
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

	public String getOsInternalVersion() {
		return osInternalVersion;
	}

	public void setOsInternalVersion(String osInternalVersion) {
		this.osInternalVersion = osInternalVersion;
	}

	public String getMidex() {
		return midex;
	}

	/**
	 * Unlike the other setters, returns this so calls can be chained.
	 */
	public Agent setMidex(String midex) {
		this.midex = midex;
		return this;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Instant getOutdatedVersionSince() {
		return outdatedVersionSince;
	}

	public void setOutdatedVersionSince(Instant outdatedVersionSince) {
		this.outdatedVersionSince = outdatedVersionSince;
	}

	public Instant getLastUpgradeRequest() {
		return lastUpgradeRequest;
	}

	public void setLastUpgradeRequest(Instant lastUpgradeRequest) {
		this.lastUpgradeRequest = lastUpgradeRequest;
	}

	/**
	 * Copies only id, name, platform, os, netGroup, lastSeen, osDisplay, osBuild,
	 * osInternalVersion, midex and serialNumber into a new AgentSnapshot. Company, token, status,
	 * WAN IP and version data are not carried over. A null agent throws NullPointerException on
	 * the first getter.
	 */
	public static AgentSnapshot toAgentSnapshot(Agent agent) {
		return AgentSnapshot.newBuilder() //
				.withId(agent.getId()) //
				.withName(agent.getName()) //
				.withPlatform(agent.getPlatform()) //
				.withOs(agent.getOs()) //
				.withNetGroup(agent.getNetGroup()) //
				.withLastSeen(agent.getLastSeen()) //
				.withOsDisplay(agent.getOsDisplay()) //
				.withOsBuild(agent.getOsBuild()) //
				.withOsInternalVersion(agent.getOsInternalVersion()) //
				.withMidex(agent.getMidex()) //
				.withSerialNumber(agent.getSerialNumber()) //
				.build();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines the base-class hash with the field hash as 31 * base + fields; for example, a
		// base hash of 2 and a field hash of 5 give 67.
		int result = super.hashCode();
		// Objects.hashCode hashes its arguments as an array, so null fields contribute 0, and
		// reordering the list changes the value but not its agreement with equals.
		result = prime * result + Objects.hashCode(companyId, agentId, token, status, uniqueId, mirror, stationId, settingId, name,
				pendingChanges, installationToken, platform, os, osId, wanIp, agentVersion, agentBuild, beta, lastSeen, netGroup, registration,
				description, comment, manufacturer, osDisplay, osBuild, osInternalVersion, midex, serialNumber, outdatedVersionSince,
				lastUpgradeRequest);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The getClass comparison means an instance of a subclass never equals a plain Agent,
		// which keeps equals symmetric.
		if (obj == null || getClass() != obj.getClass())
			return false;
		// Base-class state must match before any field of this class is compared.
		if (!super.equals(obj))
			return false;
		Agent other = (Agent) obj;
		// Null-tolerant comparison of the same set of fields that hashCode uses, so equal agents
		// get equal hashes.
		return Objects.equal(companyId, other.companyId) && Objects.equal(agentId, other.agentId) && Objects.equal(token, other.token)
				&& Objects.equal(status, other.status) && Objects.equal(uniqueId, other.uniqueId) && Objects.equal(mirror, other.mirror)
				&& Objects.equal(stationId, other.stationId) && Objects.equal(settingId, other.settingId) && Objects.equal(name, other.name)
				&& Objects.equal(pendingChanges, other.pendingChanges) && Objects.equal(installationToken, other.installationToken)
				&& Objects.equal(platform, other.platform) && Objects.equal(os, other.os) && Objects.equal(osId, other.osId)
				&& Objects.equal(wanIp, other.wanIp) && Objects.equal(agentVersion, other.agentVersion)
				&& Objects.equal(agentBuild, other.agentBuild) && Objects.equal(beta, other.beta) && Objects.equal(lastSeen, other.lastSeen)
				&& Objects.equal(netGroup, other.netGroup) && Objects.equal(registration, other.registration)
				&& Objects.equal(description, other.description) && Objects.equal(comment, other.comment)
				&& Objects.equal(manufacturer, other.manufacturer) && Objects.equal(osDisplay, other.osDisplay)
				&& Objects.equal(osBuild, other.osBuild) && Objects.equal(osInternalVersion, other.osInternalVersion)
				&& Objects.equal(midex, other.midex) && Objects.equal(serialNumber, other.serialNumber)
				&& Objects.equal(outdatedVersionSince, other.outdatedVersionSince) && Objects.equal(lastUpgradeRequest, other.lastUpgradeRequest);
	}

	@Override
	public String toString() {
		// Ids are rendered with IdUtil.idAsString and installationToken with ByteString's own
		// toString; version is not included.
		return MoreObjects.toStringHelper(this).add("id", IdUtil.idAsString(id)).add("valid", valid).add("companyId",
				IdUtil.idAsString(companyId)) //
				.add("agentId", agentId).add("token", token).add("status", status).add("uniqueId", uniqueId) //
				.add("mirror", mirror).add("stationId", IdUtil.idAsString(stationId)).add("settingId", IdUtil.idAsString(settingId)) //
				.add("name", name) //
				.add("pendingChanges", pendingChanges) //
				.add("installationToken", installationToken) //
				.add("platform", platform).add("os", os).add("osId", osId).add("wanIp", wanIp) //
				.add("agentVersion", agentVersion).add("agentBuild", agentBuild).add("beta", beta) //
				.add("lastSeen", lastSeen).add("netGroup", netGroup).add("registration", registration) //
				.add("description", description).add("comment", comment).add("manufacturer", manufacturer) //
				.add("osDisplay", osDisplay).add("osBuild", osBuild).add("osInternalVersion", osInternalVersion) //
				.add("midex", midex).add("serialNumber", serialNumber) //
				.add("outdatedVersionSince", outdatedVersionSince).add("lastUpgradeRequest", lastUpgradeRequest).toString();
	}

}

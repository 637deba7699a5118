/*
 * Holds one report of a station's hardware, operating system, naming and network details as twenty
 * plain fields: a revision number, eighteen strings and a list of StationInfoIpAddrInfo entries.
 * Instances are made in one of three ways: the empty constructor followed by setters, the
 * full-argument constructor, or newBuilder() chained through the with methods and ending in
 * build(). Both non-empty construction routes reject a null revision before copying any field,
 * while the empty constructor and the setters apply no check at all. equals, hashCode and toString
 * cover the same twenty fields, so two reports compare equal only when every field matches.
 */
package com.avast.bc.common.model.internal.operatingsystem;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

public class StationInfoResponse {
	private Integer revision;
	private String cpuArchitecture;
	private String osArchitecture;
	private String osPlatform;
	private String osName;
	private String osEdition;
	private String osType;
	private String osMajor;
	private String osMinor;
	private String osRelease;
	private String osBuild;
	private String osSpMajor;
	private String osSpMinor;
	private String osDisplay;
	private String name;
	private String description;
	private String group;
	private String hwUniqueId;
	private String ccDeviceId;
	/**
	 * Every path (full constructor, builder, setter) stores the caller's list reference as given,
	 * so later changes made through that list show up here and change the results of equals and
	 * hashCode.
	 */
	private List<StationInfoIpAddrInfo> ipList;

	/**
	 * Leaves every field null, revision included, so the non-null revision rule of the other
	 * constructors does not hold for objects made this way until setRevision is called.
	 */
	public StationInfoResponse() {
	
	}
	
	/**
	 * Parameters follow the field order exactly; only revision is checked, and every other
	 * argument, including null, is stored as given.
	 */
	public StationInfoResponse(Integer revision, String cpuArchitecture, String osArchitecture, String osPlatform,
			String osName, String osEdition, String osType, String osMajor, String osMinor, String osRelease,
			String osBuild, String osSpMajor, String osSpMinor, String osDisplay, String name, String description,
			String group, String hwUniqueId, String ccDeviceId, List<StationInfoIpAddrInfo> ipList) {
		// Runs before any assignment, so a null revision fails the call without leaving a partly
		// filled object behind.
		ArgumentAssertion.mustNotBeNull(revision, "revision");

		this.revision = revision;
		this.cpuArchitecture = cpuArchitecture;
		this.osArchitecture = osArchitecture;
		this.osPlatform = osPlatform;
		this.osName = osName;
		this.osEdition = osEdition;
		this.osType = osType;
		this.osMajor = osMajor;
		this.osMinor = osMinor;
		this.osRelease = osRelease;
		this.osBuild = osBuild;
		this.osSpMajor = osSpMajor;
		this.osSpMinor = osSpMinor;
		this.osDisplay = osDisplay;
		this.name = name;
		this.description = description;
		this.group = group;
		this.hwUniqueId = hwUniqueId;
		this.ccDeviceId = ccDeviceId;
		this.ipList = ipList;
	}

	/**
	 * Reached only through Builder.build(); it reads the builder's private fields directly, which
	 * the enclosing class may do, and applies the same revision check as the public constructor.
	 */
	private StationInfoResponse(Builder builder) {
		ArgumentAssertion.mustNotBeNull(builder.revision, "revision");

		revision = builder.revision;
		cpuArchitecture = builder.cpuArchitecture;
		osArchitecture = builder.osArchitecture;
		osPlatform = builder.osPlatform;
		osName = builder.osName;
		osEdition = builder.osEdition;
		osType = builder.osType;
		osMajor = builder.osMajor;
		osMinor = builder.osMinor;
		osRelease = builder.osRelease;
		osBuild = builder.osBuild;
		osSpMajor = builder.osSpMajor;
		osSpMinor = builder.osSpMinor;
		osDisplay = builder.osDisplay;
		name = builder.name;
		description = builder.description;
		group = builder.group;
		hwUniqueId = builder.hwUniqueId;
		ccDeviceId = builder.ccDeviceId;
		ipList = builder.ipList;
	}

	public Integer getRevision() {
		return revision;
	}

	/**
	 * Unlike the constructors, this stores null without complaint, so code reading revision from a
	 * mutated instance cannot assume it is set.
	 */
	public void setRevision(Integer revision) {
		this.revision = revision;
	}

	public String getCpuArchitecture() {
		return cpuArchitecture;
	}

	public void setCpuArchitecture(String cpuArchitecture) {
		this.cpuArchitecture = cpuArchitecture;
	}

	public String getOsArchitecture() {
		return osArchitecture;
	}

	public void setOsArchitecture(String osArchitecture) {
		this.osArchitecture = osArchitecture;
	}

	public String getOsPlatform() {
		return osPlatform;
	}

	public void setOsPlatform(String osPlatform) {
		this.osPlatform = osPlatform;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsEdition() {
		return osEdition;
	}

	public void setOsEdition(String osEdition) {
		this.osEdition = osEdition;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getOsMajor() {
		return osMajor;
	}

	public void setOsMajor(String osMajor) {
		this.osMajor = osMajor;
	}

	public String getOsMinor() {
		return osMinor;
	}

	public void setOsMinor(String osMinor) {
		this.osMinor = osMinor;
	}

	public String getOsRelease() {
		return osRelease;
	}

	public void setOsRelease(String osRelease) {
		this.osRelease = osRelease;
	}

	public String getOsBuild() {
		return osBuild;
	}

	public void setOsBuild(String osBuild) {
		this.osBuild = osBuild;
	}

	public String getOsSpMajor() {
		return osSpMajor;
	}

	public void setOsSpMajor(String osSpMajor) {
		this.osSpMajor = osSpMajor;
	}

	public String getOsSpMinor() {
		return osSpMinor;
	}

	public void setOsSpMinor(String osSpMinor) {
		this.osSpMinor = osSpMinor;
	}

	public String getOsDisplay() {
		return osDisplay;
	}

	public void setOsDisplay(String osDisplay) {
		this.osDisplay = osDisplay;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The station name exactly as the station sent it, before any trimming or cropping done when
	 * it is stored.
	 */
	public String getRawName() {
		// Reads the same name field as getName, with no separate stored copy, so a later setName
		// call changes what this returns too.
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getHwUniqueId() {
		return hwUniqueId;
	}

	public void setHwUniqueId(String hwUniqueId) {
		this.hwUniqueId = hwUniqueId;
	}

	public String getCcDeviceId() {
		return ccDeviceId;
	}

	public void setCcDeviceId(String ccDeviceId) {
		this.ccDeviceId = ccDeviceId;
	}

	public List<StationInfoIpAddrInfo> getIpList() {
		return ipList;
	}

	public void setIpList(List<StationInfoIpAddrInfo> ipList) {
		this.ipList = ipList;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields equals compares, which keeps equal objects hashing alike; null
		// fields are allowed, and because every field has a setter, changing one alters the hash
		// of an object already held in a hash-based collection.
		return Objects.hashCode(revision, cpuArchitecture, osArchitecture, osPlatform, osName, osEdition, osType, osMajor, osMinor, osRelease, osBuild, osSpMajor, osSpMinor, osDisplay, name, description, group, hwUniqueId, ccDeviceId, ipList);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// getClass rather than instanceof, so an instance of any subclass is never equal to a
		// plain StationInfoResponse even when all fields match.
		if (obj == null || getClass() != obj.getClass())
			return false;
		StationInfoResponse other = (StationInfoResponse) obj;
		// Each comparison is null-safe, so two null fields count as equal; ipList is compared with
		// List.equals, which needs the same entries in the same order.
		return Objects.equal(revision, other.revision)
				&& Objects.equal(cpuArchitecture, other.cpuArchitecture)
				&& Objects.equal(osArchitecture, other.osArchitecture)
				&& Objects.equal(osPlatform, other.osPlatform)
				&& Objects.equal(osName, other.osName)
				&& Objects.equal(osEdition, other.osEdition)
				&& Objects.equal(osType, other.osType)
				&& Objects.equal(osMajor, other.osMajor)
				&& Objects.equal(osMinor, other.osMinor)
				&& Objects.equal(osRelease, other.osRelease)
				&& Objects.equal(osBuild, other.osBuild)
				&& Objects.equal(osSpMajor, other.osSpMajor)
				&& Objects.equal(osSpMinor, other.osSpMinor)
				&& Objects.equal(osDisplay, other.osDisplay)
				&& Objects.equal(name, other.name)
				&& Objects.equal(description, other.description)
				&& Objects.equal(group, other.group)
				&& Objects.equal(hwUniqueId, other.hwUniqueId)
				&& Objects.equal(ccDeviceId, other.ccDeviceId)
				&& Objects.equal(ipList, other.ipList);
	}

	@Override
	public String toString() {
		// Null fields are printed rather than skipped, giving output such as
		// StationInfoResponse{revision=3, cpuArchitecture=null, ...} with all twenty fields in
		// declaration order.
		return MoreObjects.toStringHelper(this)
				.add("revision", revision)
				.add("cpuArchitecture", cpuArchitecture)
				.add("osArchitecture", osArchitecture)
				.add("osPlatform", osPlatform)
				.add("osName", osName)
				.add("osEdition", osEdition)
				.add("osType", osType)
				.add("osMajor", osMajor)
				.add("osMinor", osMinor)
				.add("osRelease", osRelease)
				.add("osBuild", osBuild)
				.add("osSpMajor", osSpMajor)
				.add("osSpMinor", osSpMinor)
				.add("osDisplay", osDisplay)
				.add("name", name)
				.add("description", description)
				.add("group", group)
				.add("hwUniqueId", hwUniqueId)
				.add("ccDeviceId", ccDeviceId)
				.add("ipList", ipList)
				.toString();
	}

	/**
	 * Returns a fresh builder whose fields all start null; withRevision must be called before
	 * build() or the revision check fails.
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Mirrors the outer fields one to one; each with method overwrites its field and returns this
	 * same builder, so calls can be chained in any order and repeated, with the last value
	 * winning.
	 */
	public static class Builder {
		private Integer revision;
		private String cpuArchitecture;
		private String osArchitecture;
		private String osPlatform;
		private String osName;
		private String osEdition;
		private String osType;
		private String osMajor;
		private String osMinor;
		private String osRelease;
		private String osBuild;
		private String osSpMajor;
		private String osSpMinor;
		private String osDisplay;
		private String name;
		private String description;
		private String group;
		private String hwUniqueId;
		private String ccDeviceId;
		private List<StationInfoIpAddrInfo> ipList;

		/**
		 * Null is accepted here; the missing revision is only detected when build() runs the
		 * constructor check.
		 */
		public Builder withRevision(Integer revision) {
			this.revision = revision;
			return this;
		}

		public Builder withCpuArchitecture(String cpuArchitecture) {
			this.cpuArchitecture = cpuArchitecture;
			return this;
		}

		public Builder withOsArchitecture(String osArchitecture) {
			this.osArchitecture = osArchitecture;
			return this;
		}

		public Builder withOsPlatform(String osPlatform) {
			this.osPlatform = osPlatform;
			return this;
		}

		public Builder withOsName(String osName) {
			this.osName = osName;
			return this;
		}

		public Builder withOsEdition(String osEdition) {
			this.osEdition = osEdition;
			return this;
		}

		public Builder withOsType(String osType) {
			this.osType = osType;
			return this;
		}

		public Builder withOsMajor(String osMajor) {
			this.osMajor = osMajor;
			return this;
		}

		public Builder withOsMinor(String osMinor) {
			this.osMinor = osMinor;
			return this;
		}

		public Builder withOsRelease(String osRelease) {
			this.osRelease = osRelease;
			return this;
		}

		public Builder withOsBuild(String osBuild) {
			this.osBuild = osBuild;
			return this;
		}

		public Builder withOsSpMajor(String osSpMajor) {
			this.osSpMajor = osSpMajor;
			return this;
		}

		public Builder withOsSpMinor(String osSpMinor) {
			this.osSpMinor = osSpMinor;
			return this;
		}

		public Builder withOsDisplay(String osDisplay) {
			this.osDisplay = osDisplay;
			return this;
		}

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder withGroup(String group) {
			this.group = group;
			return this;
		}

		public Builder withHwUniqueId(String hwUniqueId) {
			this.hwUniqueId = hwUniqueId;
			return this;
		}

		public Builder withCcDeviceId(String ccDeviceId) {
			this.ccDeviceId = ccDeviceId;
			return this;
		}

		public Builder withIpList(List<StationInfoIpAddrInfo> ipList) {
			this.ipList = ipList;
			return this;
		}

		/**
		 * Each call creates a new object from the builder's current values, so one builder can
		 * produce several instances, which then all share the same ipList reference.
		 */
		public StationInfoResponse build() {
			return new StationInfoResponse(this);
		}
	}
}

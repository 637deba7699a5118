/*
 * An immutable copy of operating system details, held as seven strings covering the edition, name,
 * version numbers, service pack and build. Jackson can build it from seven named properties, or it
 * can be filled by copying each getter of an OS model object. Because the strings are copied, the
 * snapshot does not change if that OS object changes later.
 */
package com.avast.bc.migration.event;

import com.avast.bc.station.model.OS;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

/**
 * Snapshot of an operating system.
 */
public class OsSnapshot {
	private final String edition;
	private final String name;
	private final String major;
	private final String minor;
	private final String spMajor;
	private final String spMinor;
	private final String build;

	@JsonCreator
	public OsSnapshot(@JsonProperty("edition") String edition, @JsonProperty("name") String name, @JsonProperty("major") String major, @JsonProperty("minor") String minor, @JsonProperty("spMajor") String spMajor,
			@JsonProperty("spMinor") String spMinor, @JsonProperty("build") String build) {
		this.edition = edition;
		this.name = name;
		this.major = major;
		this.minor = minor;
		this.spMajor = spMajor;
		this.spMinor = spMinor;
		this.build = build;
	}

	/**
	 * Reads each value once from the given OS. A null os causes a NullPointerException on the
	 * first getter call.
	 */
	public OsSnapshot(OS os) {
		edition = os.getEdition();
		name = os.getName();
		major = os.getMajor();
		minor = os.getMinor();
		spMajor = os.getSpMajor();
		spMinor = os.getSpMinor();
		build = os.getBuild();
	}

	public String getEdition() {
		return edition;
	}

	public String getName() {
		return name;
	}

	public String getMajor() {
		return major;
	}

	public String getMinor() {
		return minor;
	}

	public String getSpMajor() {
		return spMajor;
	}

	public String getSpMinor() {
		return spMinor;
	}

	public String getBuild() {
		return build;
	}

	@Override
	public String toString() {
		// Every field is printed, including null ones, because toStringHelper keeps nulls unless
		// omitNullValues is set.
		return MoreObjects.toStringHelper(this)
				.add("edition", edition)
				.add("name", name)
				.add("major", major)
				.add("minor", minor)
				.add("spMajor", spMajor)
				.add("spMinor", spMinor)
				.add("build", build)
				.toString();
	}
}

/*
 * Immutable value for one station and its count. It is either an existing station with group and
 * setting names, or a removed one whose group and setting names are null and whose exists flag is
 * false. The two factories validate their arguments, while the JSON constructor accepts whatever
 * it is given. Equality and hash cover all six fields.
 */
package com.avast.bc.report.common.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class Device {

	private final ByteString id;
	private final String name;
	private final String groupName;
	private final String settingName;
	private final long count;
	private final boolean exists;

	/**
	 * Performs no checks, so deserialized data can carry null names or negative counts that the
	 * factories reject.
	 */
	@JsonCreator
	public Device(
		@JsonProperty("id") ByteString id,
		@JsonProperty("name") String name,
		@JsonProperty("groupName") String groupName,
		@JsonProperty("settingName") String settingName,
		@JsonProperty("count") long count,
		@JsonProperty("exists") boolean exists) {

		this.id = id;
		this.name = name;
		this.groupName = groupName;
		this.settingName = settingName;
		this.count = count;
		this.exists = exists;
	}

	/**
	 * Rejects null id, name, group or setting names and negative counts through ArgumentAssertion,
	 * then marks the station as existing.
	 */
	public static Device existingStation(ByteString id, String name, String groupName, String settingName, long infectionCount) {
		ArgumentAssertion.mustNotBeNull(id, "id");
		ArgumentAssertion.mustNotBeNull(name, "name");
		ArgumentAssertion.mustNotBeNull(groupName, "groupName");
		ArgumentAssertion.mustNotBeNull(settingName, "settingName");
		ArgumentAssertion.mustNotBeNegative(infectionCount, "count");

		return new Device(id, name, groupName, settingName, infectionCount, true);
	}

	/**
	 * Group and setting names are always null here, so callers reading them from a removed station
	 * must handle null.
	 */
	public static Device removedStation(ByteString id, String name, long infectionCount) {
		ArgumentAssertion.mustNotBeNull(id, "id");
		ArgumentAssertion.mustNotBeNull(name, "name");
		ArgumentAssertion.mustNotBeNegative(infectionCount, "count");

		return new Device(id, name, null, null, infectionCount, false);
	}

	public ByteString getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public String getSettingName() {
		return this.settingName;
	}

	public boolean isExists() {
		return this.exists;
	}

	public long getCount() {
		return count;
	}

	@Override
	public int hashCode() {
		// Uses the same six fields as equals, which keeps equal devices in the same hash bucket.
		return Objects.hashCode(this.id, this.name, this.groupName, this.settingName, this.count, this.exists);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		Device other = (Device) obj;
		// Objects.equal tolerates nulls, which matters because removed stations have null group
		// and setting names.
		return Objects.equal(this.id, other.id) &&
			Objects.equal(this.name, other.name) &&
			Objects.equal(this.groupName, other.groupName) &&
			Objects.equal(this.settingName, other.settingName) &&
			Objects.equal(this.count, other.count) &&
			Objects.equal(this.exists, other.exists);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("id", this.id)
			.add("name", this.name)
			.add("groupName", this.groupName)
			.add("settingName", this.settingName)
			.add("count", this.count)
			.add("exists", this.exists)
			.toString();
	}
}

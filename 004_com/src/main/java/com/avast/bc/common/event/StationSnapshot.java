/*
 * Mutable bean holding a station's id, name, group and OS ids, platform, status, health and IP; it
 * is the station type the threat events' JSON constructors accept. All fields start null and are
 * set one by one through setters, with no validation. Identity is the id alone: equals and
 * hashCode ignore every other field.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.StationHealth;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class StationSnapshot {

	private ByteString id;
	private String name;
	private ByteString groupId;
	private ByteString osId;
	private StationPlatform platform;
	private StationStatus status;
	private StationHealth health;
	private String ip;

	public ByteString getId() {
		return id;
	}

	public void setId(final ByteString id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public ByteString getGroupId() {
		return groupId;
	}

	public void setGroupId(final ByteString groupId) {
		this.groupId = groupId;
	}

	public ByteString getOsId() {
		return osId;
	}

	public void setOsId(final ByteString osId) {
		this.osId = osId;
	}

	public StationPlatform getPlatform() {
		return platform;
	}

	public void setPlatform(final StationPlatform platform) {
		this.platform = platform;
	}

	public StationStatus getStatus() {
		return status;
	}

	public void setStatus(final StationStatus status) {
		this.status = status;
	}

	public StationHealth getHealth() {
		return health;
	}

	public void setHealth(final StationHealth health) {
		this.health = health;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(final String ip) {
		this.ip = ip;
	}

	@Override
	public String toString() {
		// Id fields go through IdUtil.idAsString instead of ByteString's own toString.
		return Objects.toStringHelper(this)
			.add("id", IdUtil.idAsString(id))
			.add("name", name)
			.add("groupId", IdUtil.idAsString(groupId))
			.add("osId", IdUtil.idAsString(osId))
			.add("platform", platform)
			.add("status", status)
			.add("health", health)
			.add("ip", ip)
			.toString();
	}

	@Override
	public int hashCode() {
		// The hash depends only on id, so changing the id after the snapshot is placed in a
		// hash-based collection leaves it filed under the old hash; the other setters do not
		// affect this.
		return Objects.hashCode(id);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		StationSnapshot other = (StationSnapshot) obj;
		// Objects.equal treats two null ids as equal, so two snapshots with no id set compare
		// equal.
		return Objects.equal(id, other.id);
	}
}

/*
 * A mutable snapshot of one station's identity and state: id, display name, OS id, platform,
 * status, health, IP address and hardware unique id. It is filled either from a Station, by
 * copying another snapshot, or field by field through setters. Unknown JSON properties are skipped
 * on deserialization, and toString, equals and hashCode all use the same eight fields.
 */
package com.avast.bc.station.model;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StationSnapshot {
  private ByteString id;
  private String     name;
  private ByteString osId;
  private StationPlatform platform;
  private StationStatus status;
  private StationHealth health;
  private String     ip;
  private String     hwUniqueId;

  public StationSnapshot() {
  }

  /**
   * Constructor for preparing StationSnapshot instance based on specified station.
   */
  public StationSnapshot(Station station) {
    // The name comes from the station's label-or-name accessor. The IP is not taken from the
    // station, so it stays null until setIp is called.
    setId(station.getId());
    setName(station.getLabelOrName());
    setOsId(station.getOsId());
    setPlatform(station.getPlatform());
    setStatus(station.getStatus());
    setHealth(station.getHealth());
    setHwUniqueId(station.getHwUniqueId());
  }

  /**
   * Constructor for copying.
   */
  public StationSnapshot(StationSnapshot snapshot){
    // Unlike the Station constructor, this one also copies the IP. Values are shared by reference,
    // not duplicated.
    setId(snapshot.getId());
    setName(snapshot.getName());
    setOsId(snapshot.getOsId());
    setPlatform(snapshot.getPlatform());
    setStatus(snapshot.getStatus());
    setHealth(snapshot.getHealth());
    setHwUniqueId(snapshot.getHwUniqueId());
    setIp(snapshot.getIp());
  }

  public ByteString getId() {
    return id;
  }

  public void setId(ByteString id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ByteString getOsId() {
    return osId;
  }

  public void setOsId(ByteString osId) {
    this.osId = osId;
  }

  public StationPlatform getPlatform() {
    return platform;
  }

  public void setPlatform(StationPlatform platform) {
    this.platform = platform;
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

  public String getIp() {
    return ip;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public String getHwUniqueId() {
    return hwUniqueId;
  }

  public void setHwUniqueId(String hwUniqueId) {
    this.hwUniqueId = hwUniqueId;
  }

  @Override
  public String toString() {
    // Ids go through IdUtil.idAsString instead of ByteString's own toString, so the logged text
    // shows the id in that utility's string form.
    return MoreObjects.toStringHelper(this)
            .add("id", IdUtil.idAsString(id))
            .add("name", name)
            .add("osId", IdUtil.idAsString(osId))
            .add("platform", platform)
            .add("status", status)
            .add("health", health)
            .add("ip", ip)
            .add("hwUniqueId", hwUniqueId)
            .toString();
  }

  @Override
  public int hashCode() {
    // Guava's hashCode accepts null entries, which keeps it consistent with the null-tolerant
    // equal checks in equals.
    return Objects.hashCode(id, name, osId, platform, status, health, ip, hwUniqueId);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // The exact class has to match, so subclass instances are never equal to a plain snapshot.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    final StationSnapshot other = (StationSnapshot) obj;
    return Objects.equal(this.id, other.id)
            && Objects.equal(this.name, other.name)
            && Objects.equal(this.osId, other.osId)
            && Objects.equal(this.platform, other.platform)
            && Objects.equal(this.status, other.status)
            && Objects.equal(this.health, other.health)
            && Objects.equal(this.ip, other.ip)
            && Objects.equal(this.hwUniqueId, other.hwUniqueId);
  }
}

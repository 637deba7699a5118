/*
 * Persistent record of an agent found missing for a device in a company. It holds the device,
 * company and av ids as ByteStrings, plus a hardware unique id and a creation time. Its identity
 * is a UUID taken from UuidPersistable. copy, equals and toString all work over the same field
 * set, with createdAt fixed once the object is built.
 */
package com.avast.bc.agent.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.model.Device;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.UuidPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.UUID;

public class MissingAgent extends UuidPersistable implements BelongsToCompany {
  @ForeignObjectProperty(foreignClass = Device.class)
  private ByteString deviceId;
  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;
  private String hwUniqueId;
  private ByteString avId;
  /**
   * Has no setter, so it can only be filled by the full constructor or the copy constructor; with
   * the no-argument constructor it stays null.
   */
  private Instant createdAt;

  public MissingAgent() {
  }

  public MissingAgent(UUID id, long version, boolean valid, ByteString deviceId, ByteString companyId, String hwUniqueId, ByteString avId, Instant createdAt) {
    super(id, version, valid);
    this.deviceId = deviceId;
    this.companyId = companyId;
    this.hwUniqueId = hwUniqueId;
    this.avId = avId;
    this.createdAt = createdAt;
  }

  /**
   * Reads the base fields through getters rather than directly, then copies the five field
   * references as they are.
   */
  public MissingAgent(MissingAgent other) {
    super(other.getId(), other.getVersion(), other.isValid());
    this.deviceId = other.deviceId;
    this.companyId = other.companyId;
    this.hwUniqueId = other.hwUniqueId;
    this.avId = other.avId;
    this.createdAt = other.createdAt;
  }

  /**
   * Narrows the return type to MissingAgent, so callers get a typed copy without casting.
   */
  @Override
  public MissingAgent copy() {
    return new MissingAgent(this);
  }

  public void setDeviceId(ByteString deviceId) {
    this.deviceId = deviceId;
  }

  public ByteString getDeviceId() {
    return deviceId;
  }

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  @Override
  public ByteString getCompanyId() {
    return companyId;
  }

  public void setHwUniqueId(String hwUniqueId) {
    this.hwUniqueId = hwUniqueId;
  }

  public String getHwUniqueId() {
    return hwUniqueId;
  }

  public void setAvId(ByteString avId) {
    this.avId = avId;
  }

  public ByteString getAvId() {
    return avId;
  }

  public Instant getCreatedAt() {
    return createdAt;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Uses getClass rather than instanceof, so a subclass instance never equals a plain
    // MissingAgent.
    if (obj == null || getClass() != obj.getClass()) return false;
    if (!super.equals(obj)) return false;
    MissingAgent other = (MissingAgent) obj;
    return Objects.equal(deviceId, other.deviceId) &&
        Objects.equal(companyId, other.companyId) &&
        Objects.equal(hwUniqueId, other.hwUniqueId) &&
        Objects.equal(avId, other.avId) &&
        Objects.equal(createdAt, other.createdAt);
  }

  @Override
  public String toString() {
    // Converts the ByteString ids to strings with IdUtil for readable output. It leaves out
    // version, so two records that differ only in version print the same.
    return MoreObjects.toStringHelper(this)
        .add("id", id)
        .add("valid", valid)
        .add("companyId", IdUtil.idAsString(companyId))
        .add("deviceId", IdUtil.idAsString(deviceId))
        .add("hwUniqueId", hwUniqueId)
        .add("avId", IdUtil.idAsString(avId))
        .add("createdAt", createdAt)
        .toString();
  }
}

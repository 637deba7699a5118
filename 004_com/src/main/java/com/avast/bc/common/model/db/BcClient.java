/*
 * Holds one client record that belongs to a company, with its device id, device type, a symmetric
 * key and a link to another client by id. It builds on Persistable for id, version and validity,
 * and implements BelongsToCompany through getCompanyId. Both full constructors mark the record
 * valid, and copy() returns a field-by-field duplicate built by the copy constructor. equals and
 * hashCode cover the inherited state plus the same five fields, so the two stay consistent.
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

@Validable
public class BcClient extends Persistable implements BelongsToCompany {

  @ForeignObjectProperty(foreignClass = Company.class)
  protected ByteString companyId;

  /**
   * Marked as pointing at another BcClient by its id.
   */
  @ForeignObjectProperty(foreignClass = BcClient.class)
  protected ByteString originClientId;

  protected ByteString deviceId;

  protected ClientDeviceType deviceType;

  protected ByteString symmetricKey;

  public BcClient() {
  }

  public BcClient(ByteString id, ByteString companyId, long version, ByteString symmetricKey,
                  ByteString deviceId, ClientDeviceType deviceType, ByteString originClientId) {
    // Passing true here makes every record built through this constructor valid, whatever the
    // other arguments are.
    super(id, version, true);
    this.companyId = companyId;
    this.symmetricKey = symmetricKey;
    this.deviceId = deviceId;
    this.deviceType = deviceType;
    this.originClientId = originClientId;
  }

  /**
   * Same as the constructor above, but companyId stays null until setCompanyId is called, so
   * getCompanyId returns null until then.
   */
  public BcClient(ByteString id, long version, ByteString symmetricKey, ByteString deviceId,
                  ClientDeviceType deviceType, ByteString originClientId) {
    super(id, version, true);
    this.symmetricKey = symmetricKey;
    this.deviceId = deviceId;
    this.deviceType = deviceType;
    this.originClientId = originClientId;
  }

  public BcClient(BcClient other) {
    // The ByteString values are shared with other, not duplicated; protobuf ByteString is
    // immutable, so neither object can alter them for the other.
    super(other.id, other.version, other.valid);
    this.companyId = other.companyId;
    this.symmetricKey = other.symmetricKey;
    this.deviceId = other.deviceId;
    this.deviceType = other.deviceType;
    this.originClientId = other.originClientId;
  }

  @Override
  public BcClient copy() {
    return new BcClient(this);
  }

  @Override
  public ByteString getCompanyId() {
    return companyId;
  }

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  /**
   * The constraint sits on the getter, so bean validation checks the symmetricKey property through
   * it.
   */
  @NotNull
  public ByteString getSymmetricKey() {
    return symmetricKey;
  }

  public void setSymmetricKey(ByteString symmetricKey) {
    this.symmetricKey = symmetricKey;
  }

  public ByteString getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(ByteString deviceId) {
    this.deviceId = deviceId;
  }

  public ClientDeviceType getDeviceType() {
    return deviceType;
  }

  public void setDeviceType(ClientDeviceType deviceType) {
    this.deviceType = deviceType;
  }

  public ByteString getOriginClientId() {
    return originClientId;
  }

  public void setOriginClientId(ByteString originClientId) {
    this.originClientId = originClientId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // The inherited state is compared first, and a mismatch there returns before any field of this
    // class is read.
    if (!super.equals(o)) return false;

    BcClient bcClient = (BcClient) o;

    if (companyId != null ? !companyId.equals(bcClient.companyId) : bcClient.companyId != null) return false;
    if (deviceId != null ? !deviceId.equals(bcClient.deviceId) : bcClient.deviceId != null) return false;
    // Enum constants are singletons, so an identity check is enough and also handles null on
    // either side.
    if (deviceType != bcClient.deviceType) return false;
    if (originClientId != null ? !originClientId.equals(bcClient.originClientId) : bcClient.originClientId != null)
      return false;
    if (symmetricKey != null ? !symmetricKey.equals(bcClient.symmetricKey) : bcClient.symmetricKey != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Starts from the inherited hash and folds in the same fields equals checks, with null
    // counting as 0, so clients that equals treats as equal hash alike as long as the inherited
    // pair agrees too.
    int result = super.hashCode();
    result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
    result = 31 * result + (originClientId != null ? originClientId.hashCode() : 0);
    result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
    result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
    result = 31 * result + (symmetricKey != null ? symmetricKey.hashCode() : 0);
    return result;
  }


  public boolean isDeviceStation() {
    // True only for DEVICE_STATION; a null type gives false.
    return deviceType != null && deviceType == ClientDeviceType.DEVICE_STATION;
  }

  @Override
  public String toString() {
    // Ids are rendered through IdUtil.idAsString, and symmetricKey is not part of the output.
    return Objects.toStringHelper(this)
        .add("companyId", IdUtil.idAsString(companyId))
        .add("originClientId", IdUtil.idAsString(originClientId))
        .add("deviceId", IdUtil.idAsString(deviceId))
        .add("deviceType", deviceType)
        .toString();
  }
}

/*
 * Persistent record tying a company and a token to a setting id and a build type. It extends
 * ByteStringPersistable, so it carries that base's id, version and valid fields, and it reports
 * its company through BelongsToCompany. copy duplicates it through the copy constructor, and
 * equals and hashCode cover both the base fields and the four fields declared here.
 */
package com.avast.bc.agent.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class InstallerConfigurationRecord extends ByteStringPersistable implements BelongsToCompany {

  /**
   * Marked as a foreign reference to Company, and returned as the owning company by getCompanyId.
   */
  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;

  private String token;

  private ByteString settingId;

  private BuildType buildType;

  public InstallerConfigurationRecord() {
  }

  /**
   * Passes the other record's id, version and valid to the superclass, then copies field
   * references, so the copy shares the same ByteString and token objects.
   */
  public InstallerConfigurationRecord(InstallerConfigurationRecord other) {
    super(other.id, other.version, other.valid);
    this.companyId = other.companyId;
    this.token = other.token;
    this.settingId = other.settingId;
    this.buildType = other.buildType;
  }

  /**
   * Passes nothing to the superclass, so id, version and valid take whatever its no-argument
   * constructor sets.
   */
  public InstallerConfigurationRecord(ByteString companyId, String token, ByteString settingId,
      BuildType buildType) {
    this.companyId = companyId;
    this.token = token;
    this.settingId = settingId;
    this.buildType = buildType;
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

  public ByteString getSettingId() {
    return settingId;
  }

  public void setSettingId(ByteString settingId) {
    this.settingId = settingId;
  }

  public BuildType getBuildType() {
    return buildType;
  }

  public void setBuildType(BuildType buildType) {
    this.buildType = buildType;
  }

  /**
   * Returns a new instance with identical identity and field values, so the result equals this
   * record.
   */
  @Override
  public Persistable copy() {
    return new InstallerConfigurationRecord(this);
  }

  /**
   * Uses instanceof, so a subclass instance can compare equal, and it also requires the
   * superclass's equality to hold.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof InstallerConfigurationRecord)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    InstallerConfigurationRecord that = (InstallerConfigurationRecord) o;
    return Objects.equal(companyId, that.companyId) &&
        Objects.equal(token, that.token) &&
        Objects.equal(settingId, that.settingId) &&
        buildType == that.buildType;
  }

  /**
   * Mixes in the superclass hash together with every field compared in equals, which keeps equal
   * records hashing the same.
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(super.hashCode(), companyId, token, settingId, buildType);
  }
}

/*
 * Persistent record linking a company and a token to one EndpointService. It is a
 * ByteStringPersistable with base id, version and valid fields, and copy produces a duplicate
 * through the copy constructor. It does not override equals or hashCode, so both come from the
 * superclass.
 */
package com.avast.bc.agent.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

public class InstallerServiceRecord extends ByteStringPersistable implements BelongsToCompany {

  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;

  private String token;

  private EndpointService service;

  public InstallerServiceRecord() {
  }

  /**
   * Copies the base identity fields and then the field references, so the duplicate shares its
   * token and service objects.
   */
  public InstallerServiceRecord(InstallerServiceRecord other) {
    super(other.id, other.version, other.valid);
    this.companyId = other.companyId;
    this.token = other.token;
    this.service = other.service;
  }

  /**
   * The superclass gets no arguments, so identity and version stay at its defaults until set
   * elsewhere.
   */
  public InstallerServiceRecord(ByteString companyId, String token, EndpointService service) {
    this.companyId = companyId;
    this.token = token;
    this.service = service;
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

  public EndpointService getService() {
    return service;
  }

  public void setService(EndpointService service) {
    this.service = service;
  }

  @Override
  public Persistable copy() {
    return new InstallerServiceRecord(this);
  }
}

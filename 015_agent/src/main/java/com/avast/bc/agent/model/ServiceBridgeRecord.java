/*
 * Persistent record of a bridge between an agent and an EndpointService for a company. It tracks
 * the token, the ServiceBridgeStatus, an enabled flag and an optional InstallationFailure. It
 * extends ByteStringPersistable and provides copy through a field-by-field copy constructor.
 */
package com.avast.bc.agent.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.dm.model.EndpointService;
import com.avast.dm.model.ServiceBridgeStatus;
import com.google.protobuf.ByteString;

public class ServiceBridgeRecord extends ByteStringPersistable implements BelongsToCompany {

  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;

  private ByteString agentId;

  private String token;

  private EndpointService service;

  private ServiceBridgeStatus status;

  /**
   * A boxed Boolean, so it can be null, and getEnabled hands that null back; unboxing it straight
   * to boolean would throw NullPointerException.
   */
  private Boolean enabled;

  private InstallationFailure failure;

  public ServiceBridgeRecord() {
  }

  /**
   * Carries over the base identity fields and shares every field reference with the original.
   */
  public ServiceBridgeRecord(ServiceBridgeRecord other) {
    super(other.id, other.version, other.valid);
    this.companyId = other.companyId;
    this.agentId = other.agentId;
    this.token = other.token;
    this.service = other.service;
    this.status = other.status;
    this.enabled = other.enabled;
    this.failure = other.failure;
  }

  /**
   * Takes agentId before companyId, the reverse of the field order, and both are ByteString, so
   * swapped arguments still compile. Identity fields are left at the superclass defaults.
   */
  public ServiceBridgeRecord(ByteString agentId, ByteString companyId, String token,
      EndpointService service, ServiceBridgeStatus status, Boolean enabled,
      InstallationFailure failure) {
    this.companyId = companyId;
    this.agentId = agentId;
    this.token = token;
    this.service = service;
    this.status = status;
    this.enabled = enabled;
    this.failure = failure;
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

  public ByteString getAgentId() {
    return agentId;
  }

  public void setAgentId(ByteString agentId) {
    this.agentId = agentId;
  }

  public EndpointService getService() {
    return service;
  }

  public void setService(EndpointService service) {
    this.service = service;
  }

  public ServiceBridgeStatus getStatus() {
    return status;
  }

  public void setStatus(ServiceBridgeStatus status) {
    this.status = status;
  }

  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  public InstallationFailure getFailure() {
    return failure;
  }

  public void setFailure(InstallationFailure failure) {
    this.failure = failure;
  }

  @Override
  public Persistable copy() {
    // Delegates to the copy constructor, which gives back a record with the same identity and
    // state.
    return new ServiceBridgeRecord(this);
  }
}

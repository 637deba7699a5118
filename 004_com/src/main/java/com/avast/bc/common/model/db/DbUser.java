/*
 * Persists a user tied to a company group, with a UUID string, status, type, last login time and a
 * list of role ids. It implements BelongsToCompanyGroup through companyGroupId, and copy() goes
 * through the copy constructor, which gives the copy its own role list. toString includes every
 * own field.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.Size;

@Validable
public class DbUser extends Persistable implements BelongsToCompanyGroup {

  /**
   * Marked as pointing at a CompanyGroup.
   */
  @ForeignObjectProperty(foreignClass = CompanyGroup.class)
  private ByteString companyGroupId;

  /**
   * Only the copy constructor and setRoleIds set roleIds; otherwise it stays null.
   */
  private List<ByteStringWrapper> roleIds;

  private long lastLogin;


  @Size(max = 255)
  private String idUuid;

  private UserStatus status;

  private UserType type;

  public DbUser() {
  }

  /**
   * Assigns the inherited id, version and valid fields directly after the implicit no-argument
   * super constructor, and leaves roleIds null.
   */
  public DbUser(ByteString id, long version, boolean valid,
                ByteString companyGroupId, String idUuid,
                UserStatus status,
                UserType type,
                long lastLogin) {
    this.id = id;
    this.version = version;
    this.valid = valid;
    this.companyGroupId = companyGroupId;
    this.idUuid = idUuid;
    this.status = status;
    this.type = type;
    this.lastLogin = lastLogin;
  }

  public DbUser(DbUser other) {
    // roleIds is carried over as a new list, or null when unset.
    super(other.id, other.version, other.valid);
    // Only the list is new; the ByteStringWrapper elements are the same objects in both users.
    this.roleIds = other.roleIds == null ? null : new ArrayList<ByteStringWrapper>(other.roleIds);
    this.companyGroupId = other.companyGroupId;
    this.idUuid = other.idUuid;
    this.status = other.status;
    this.type = other.type;
    this.lastLogin = other.lastLogin;
  }

  @Override
  public DbUser copy() {
    return new DbUser(this);
  }

  @Override
  public ByteString getCompanyGroupId() {
    return companyGroupId;
  }

  public void setCompanyGroupId(ByteString companyGroupId) {
    this.companyGroupId = companyGroupId;
  }

  public String getIdUuid() {
    return idUuid;
  }

  public void setIdUuid(String idUuid) {
    this.idUuid = idUuid;
  }

  public List<ByteStringWrapper> getRoleIds() {
    // Returns the stored list itself, so changes made through it show up in this user.
    return roleIds;
  }

  public void setRoleIds(List<ByteStringWrapper> roleIds) {
    // Keeps the caller's list as given, not a copy.
    this.roleIds = roleIds;
  }

  public long getLastLogin() {
    return lastLogin;
  }

  public void setLastLogin(long lastLogin) {
    this.lastLogin = lastLogin;
  }

  public UserStatus getStatus() {
    return status;
  }

  public void setStatus(UserStatus status) {
    this.status = status;
  }

  public UserType getType() {
    return type;
  }

  public void setType(UserType type) {
    this.type = type;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("companyGroupId", companyGroupId)
        .add("roleIds", roleIds)
        .add("lastLogin", lastLogin)
        .add("idUuid", idUuid)
        .add("status", status)
        .add("type", type)
        .toString();
  }
}

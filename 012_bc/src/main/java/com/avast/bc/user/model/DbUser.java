/*
 * Holds one user record keyed by a UUID. It is tied to a company and a company group through
 * ByteString ids, and carries role ids, a last-login time, a status and a type. Instances are
 * either built empty and filled through setters, or filled at once by the full constructor. copy()
 * hands out a new instance through the copy constructor, so changing the role list of one object
 * does not show in the other. Two derived accessors turn the company and company group ids into
 * UUIDs.
 */
package com.avast.bc.user.model;


import com.avast.bc.common.model.db.ByteStringWrapper;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.UuidPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.business.platform.user.model.UserDbRecord;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.db.UserType;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.validation.constraints.Size;

@Validable
public class DbUser extends UuidPersistable implements BelongsToCompanyGroup, UserDbRecord {

    /**
     * The annotation marks this id as referring to a CompanyGroup record.
     */
    @ForeignObjectProperty(foreignClass = CompanyGroup.class)
    private ByteString companyGroupId;
    private ByteString companyId;
    private List<ByteStringWrapper> roleIds;
    private Instant lastLogin;
    /**
     * Bean validation caps this value at 255 characters.
     */
    @Size(max = 255)
    private String idUuid;
    private UserStatus status;
    private UserType type;

    public DbUser() {
    }

    /**
     * Sets every field except roleIds, which stays null until setRoleIds is called. super() runs
     * first, and the inherited id, version and valid fields are then overwritten directly.
     */
    public DbUser(UUID id, long version, boolean valid, ByteString companyId, ByteString companyGroupId, String idUuid, UserStatus status,
            UserType type, Instant lastLogin) {
        super();
        this.id = id;
        this.version = version;
        this.valid = valid;
        this.companyId = companyId;
        this.companyGroupId = companyGroupId;
        this.idUuid = idUuid;
        this.status = status;
        this.type = type;
        this.lastLogin = lastLogin;
    }

    /**
     * Copies every field; roleIds is carried over as a new list, or null when unset.
     */
    public DbUser(DbUser other) {
        super(other.id, other.version, other.valid);
        // Only the list is new; the ByteStringWrapper elements are shared between the source and
        // the copy.
        this.roleIds = other.roleIds == null ? null : new ArrayList<>(other.roleIds);
        this.companyId = other.companyId;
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

    public ByteString getCompanyGroupId() {
        return companyGroupId;
    }

    public void setCompanyGroupId(ByteString companyGroupId) {
        this.companyGroupId = companyGroupId;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public String getIdUuid() {
        return idUuid;
    }

    public void setIdUuid(String idUuid) {
        this.idUuid = idUuid;
    }

    /**
     * Returns the stored list itself, so edits made by the caller change this record. It is null
     * for users built by the empty or full constructor until a list is set.
     */
    public List<ByteStringWrapper> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<ByteStringWrapper> roleIds) {
        this.roleIds = roleIds;
    }

    public Instant getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Instant lastLogin) {
        this.lastLogin = lastLogin;
    }

    public UserStatus getStatus() {
        return status;
    }

    /**
     * Reads companyId through its getter and converts it with IdUtil.idAsUuid, so a subclass
     * overriding getCompanyId changes this result as well.
     */
    public UUID getApplicationAccountId() {
        final ByteString companyId = getCompanyId();
        return IdUtil.idAsUuid(companyId);
    }

    /**
     * Same conversion as getApplicationAccountId, applied to companyGroupId instead.
     */
    public UUID getShardContext() {
        final ByteString companyGroupId = getCompanyGroupId();
        return IdUtil.idAsUuid(companyGroupId);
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



    /**
     * Lists only the fields declared in this class; id, version and valid from the superclass are
     * left out.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", companyId)
                .add("companyGroupId", companyGroupId)
                .add("roleIds", roleIds)
                .add("lastLogin", lastLogin)
                .add("idUuid", idUuid)
                .add("status", status)
                .add("type", type)
                .toString();
    }

}

/*
 * Records one invitation for a company group: the invited email, the creator's id string, the role
 * and user type to grant, an expiration value and whether to send a notification. The copy
 * constructor fills every field, including the inherited id, version and valid flag, and copy()
 * uses it. toString lists the invitation fields but leaves out the inherited ones.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.common.model.common.Persistable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class UserInvitation extends Persistable implements BelongsToCompanyGroup {

    /**
     * Annotated as a foreign key into CompanyGroup, and the getter below fulfils
     * BelongsToCompanyGroup.
     */
    @ForeignObjectProperty(foreignClass = CompanyGroup.class)
    private ByteString companyGroupId;
    private String email;
    private String createdByIdUUID;
    private ByteString userRoleId;
    private UserType type;
    /**
     * expiration is a primitive long, so an invitation created without one reads as 0.
     */
    private long expiration;
    private boolean sendNotification;

    public UserInvitation() {
    }

    /**
     * Assigns the inherited id, version and valid fields directly instead of calling a Persistable
     * constructor. All other fields are copied as plain references or values, and ByteString
     * values are immutable.
     */
    public UserInvitation(UserInvitation other) {
        this.id = other.id;
        this.version = other.version;
        this.valid = other.valid;
        this.companyGroupId = other.companyGroupId;
        this.email = other.email;
        this.createdByIdUUID = other.createdByIdUUID;
        this.userRoleId = other.userRoleId;
        this.type = other.type;
        this.expiration = other.expiration;
        this.sendNotification = other.sendNotification;
    }

    @Override
    public Persistable copy() {
        // The declared return type is Persistable, so callers that need a UserInvitation must
        // cast.
        return new UserInvitation(this);
    }

    @Override
    public ByteString getCompanyGroupId() {
        return companyGroupId;
    }

    public void setCompanyGroupId(ByteString companyGroupId) {
        this.companyGroupId = companyGroupId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCreatedByIdUUID() {
        return createdByIdUUID;
    }

    public void setCreatedByIdUUID(String createdByIdUUID) {
        this.createdByIdUUID = createdByIdUUID;
    }

    public ByteString getUserRoleId() {
        return userRoleId;
    }

    public void setUserRoleId(ByteString userRoleId) {
        this.userRoleId = userRoleId;
    }

    public UserType getType() {
        return type;
    }

    public void setType(UserType type) {
        this.type = type;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public boolean isSendNotification() {
        return sendNotification;
    }

    public void setSendNotification(boolean sendNotification) {
        this.sendNotification = sendNotification;
    }

    @Override
    public String toString() {
        // Built with Guava's toStringHelper, and it omits id, version and valid.
        return Objects.toStringHelper(this)
                .add("companyGroupId", companyGroupId)
                .add("email", email)
                .add("createdByIdUUID", createdByIdUUID)
                .add("userRoleId", userRoleId)
                .add("type", type)
                .add("expiration", expiration)
                .add("sendNotification", sendNotification)
                .toString();
    }

}

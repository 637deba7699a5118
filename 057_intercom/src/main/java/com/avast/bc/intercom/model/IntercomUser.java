package com.avast.bc.intercom.model;

import com.avast.bc.common.api.user.Role;
import com.avast.bc.common.model.db.ByteStringWrapper;
import com.avast.bc.common.model.db.UserType;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;
import java.util.UUID;

/**
 * A console user as it is reported to Intercom. The async events map it by property names from the user of
 * the console's events; a user record (DbUser) names its roles by id.
 */
public class IntercomUser {

    private UUID id;
    private String primaryEmail;
    private String firstName;
    private String surname;
    private Role userRole;
    private UserType userType;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getPrimaryEmail() {
        return primaryEmail;
    }

    public void setPrimaryEmail(String primaryEmail) {
        this.primaryEmail = primaryEmail;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public Role getUserRole() {
        return userRole;
    }

    public void setUserRole(Role userRole) {
        this.userRole = userRole;
    }

    /**
     * The first of the record's roles is the user's role, as the console's user service takes it; only its id
     * is known here.
     */
    public void setRoleIds(List<ByteStringWrapper> roleIds) {
        this.userRole = roleIds == null || roleIds.isEmpty() ? null : new Role(roleIds.get(0).getValue(), null, null);
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        IntercomUser that = (IntercomUser) o;
        return Objects.equal(id, that.id)
                && Objects.equal(primaryEmail, that.primaryEmail)
                && Objects.equal(firstName, that.firstName)
                && Objects.equal(surname, that.surname)
                && Objects.equal(userRole, that.userRole)
                && userType == that.userType;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, primaryEmail, firstName, surname, userRole, userType);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("primaryEmail", primaryEmail)
                .add("firstName", firstName)
                .add("surname", surname)
                .add("userRole", userRole)
                .add("userType", userType)
                .toString();
    }
}

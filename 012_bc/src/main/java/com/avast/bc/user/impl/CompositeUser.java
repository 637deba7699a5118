/*
 * Presents one business console user by joining a database record with an external-system record.
 * The constructor requires both records and rejects them unless the DB user's UUID equals the
 * external user's id. After that, each getter reads from one source. Id, company group, status,
 * type, version and last login come from the DB record. Names, email, locale, registration flag
 * and picture come from the external record. A role is optional at construction, but reading it
 * without one throws RoleNotLoaded. Equality and hashing cover the DB record, the external record
 * and the role.
 */
package com.avast.bc.user.impl;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.api.user.Role;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.db.UserType;
import com.avast.bc.user.exception.RoleNotLoaded;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.Locale;
import java.util.Optional;

/**
 * Class representing user in business console, combining information from business console database and information
 * loaded from external system.
 */
public class CompositeUser implements User {

    private DbUser dbUser;

    private ExternalUser externalUser;

    /**
     * Empty when the caller passed no role, for example when roles were not loaded.
     */
    private Optional<Role> role;

    public CompositeUser(final DbUser dbUser, final ExternalUser externalUser, final Role role) {

        // Both records are required. A null record fails here with a NullPointerException, before
        // the match check runs.
        Preconditions.checkNotNull(externalUser);
        Preconditions.checkNotNull(dbUser);

        this.dbUser = dbUser;
        this.externalUser = externalUser;
        this.role = Optional.ofNullable(role);

        // The match check runs after the fields are set, so a mismatch throws
        // IllegalArgumentException and no object is returned.
        if (!matchingUser(dbUser, externalUser)) {
            throw new IllegalArgumentException(String.format("Trying to combine DB user [%s] and external user with " +
                    "[%s] and they do not match.", dbUser, externalUser));
        }
    }

    private boolean matchingUser(final DbUser dbUser, final ExternalUser externalUser) {
        // The records match when the DB UUID string equals the external id. For example, "a1-..."
        // matches "a1-..." exactly.
        return  dbUser == null || externalUser  == null || dbUser.getIdUuid().equals(externalUser.getId());
    }

    /**
     * The internal id is the DB key, which differs from getExternalId, the external system's id
     * string.
     */
    @Override
    public ByteString getId() {
        return dbUser.getId();
    }

    @Override
    public ByteString getCompanyGroupId() {
        return dbUser.getCompanyGroupId();
    }

    @Override
    public UserStatus getStatus() {
        return dbUser.getStatus();
    }

    public long getVersion() {
        return dbUser.getVersion();
    }

    public long getLastLogin() {
        return dbUser.getLastLogin();
    }

    @Override
    public UserType getType() {
        return dbUser.getType();
    }

    @Override
    public String getExternalId() {
        return externalUser.getId();
    }

    public String getUsername() {
        return externalUser.getUsername();
    }

    public String getFirstName() {
        return externalUser.getFirstName();
    }

    public String getSurname() {
        return externalUser.getSurname();
    }

    public Locale getLocale() {
        return externalUser.getLocale();
    }

    public String getPrimaryEmail() {
        return externalUser.getPrimaryEmail();
    }

    public boolean isRegistered() {
        return externalUser.isRegistered();
    }

    public String getProfilePictureUrl() {
        return externalUser.getProfilePictureUrl();
    }

    /**
     * Returns the role given at construction. If none was given, it throws RoleNotLoaded.
     */
    public Role getRole() {
        return role.orElseThrow(RoleNotLoaded::new);
    }

    public ExternalUser getExternalUser() {
        return externalUser;
    }

    /**
     * Two users are equal only when the DB record, the external record and the role all match. A
     * user with a role therefore differs from the same user without one.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompositeUser that = (CompositeUser) o;

        if (dbUser != null ? !dbUser.equals(that.dbUser) : that.dbUser != null) return false;
        if (externalUser != null ? !externalUser.equals(that.externalUser) : that.externalUser != null)
            return false;
        return !(role != null ? !role.equals(that.role) : that.role != null);

    }

    /**
     * Uses the same three fields as equals, so equal users hash alike.
     */
    @Override
    public int hashCode() {
        int result = dbUser != null ? dbUser.hashCode() : 0;
        result = 31 * result + (externalUser != null ? externalUser.hashCode() : 0);
        result = 31 * result + (role != null ? role.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("dbUser", dbUser)
                .add("externalUser", externalUser)
                .add("role", role)
                .toString();
    }
}

/*
 * Stands in as a User for an external identity that has no registered account;
 * UsernamePasswordRealm builds one for unregistered logins. It carries only the ExternalUser, and
 * every other getter returns null, zero or false. Because getStatus() returns null, the realm's
 * suspension check never rejects such a user.
 */
package com.avast.bc.web.auth.authc.management.shiro;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.api.user.Role;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.db.UserType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.Locale;

public class UnknownUser implements User {

    private final ExternalUser externalUser;

    /**
     * The wrapped external user is required because it is the only data this user provides;
     * ShiroCurrentSession.externalUser() returns it through getExternalUser().
     */
    public UnknownUser(ExternalUser externalUser) {
        ArgumentAssertion.mustNotBeNull(externalUser, "ExternalUser");
        this.externalUser = externalUser;
    }

    @Override
    public ByteString getId() {
        return null;
    }

    @Override
    public ByteString getCompanyGroupId() {
        return null;
    }

    @Override
    public UserStatus getStatus() {
        return null;
    }

    public long getVersion() {
        return 0;
    }

    @Override
    public String getExternalId() {
        return null;
    }

    @Override
    public String getUsername() {
        return null;
    }

    @Override
    public String getFirstName() {
        return null;
    }

    @Override
    public String getSurname() {
        return null;
    }

    public Locale getLocale() {
        return null;
    }

    public String getPrimaryEmail() {
        return null;
    }

    public boolean isRegistered() {
        return false;
    }

    public String getProfilePictureUrl() {
        return null;
    }

    public Role getRole() {
        return null;
    }

    @Override
    public ExternalUser getExternalUser() {
        return externalUser;
    }

    public long getLastLogin() {
        return 0l;
    }

    public UserType getType() {
        return null;
    }
}

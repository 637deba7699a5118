/*
 * Adapts an API User to the persistable web model by delegating every getter to the wrapped user,
 * and exposes its company group id through the BelongsToCompanyGroup interface.
 */
package com.avast.bc.common.model.web;

import com.avast.bc.common.api.user.Role;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.db.UserType;
import com.google.protobuf.ByteString;

public class WebUser extends Persistable implements BelongsToCompanyGroup {

    protected final User user;

    public WebUser(User user) {
        this.user = user;
    }

    @Override
    public ByteString getId() {
        return user.getId();
    }

    @Override
    public long getVersion() {
        return user.getVersion();
    }

    public Role getRole() {
        return user.getRole();
    }

    public UserStatus getStatus() {
        return user.getStatus();
    }

    public long getLastLogin() {
        return user.getLastLogin();
    }

    public String getIdUuid() {
        return user.getExternalId();
    }

    public String getUsername() {
        return user.getUsername();
    }

    /**
     * The name maps to the user's first name.
     */
    public String getName() {
        return user.getFirstName();
    }

    public String getSurname() {
        return user.getSurname();
    }

    public String getPrimaryEmail() {
        return user.getPrimaryEmail();
    }

    /**
     * getContext and getCompanyGroupId both return the same company group id.
     */
    public ByteString getContext() {
        return user.getCompanyGroupId();
    }

    @Override
    public ByteString getCompanyGroupId() {
        return user.getCompanyGroupId();
    }

    public UserType getType() {
        return user.getType();
    }

    /**
     * The locale is converted to its string form, and a null locale is passed through as null.
     */
    public String getLocale() {
        return user.getLocale() != null ? user.getLocale().toString() : null;
    }

    /**
     * The copy wraps the same User instance, so the original and the copy read the same underlying
     * user.
     */
    @Override
    public WebUser copy() {
        return new WebUser(user);
    }

}

/*
 * Adapts the console's user to the platform user interface by delegating each getter to the
 * wrapped user. The account id, however, comes from the constructor rather than from the user.
 * Only two values are converted: the id to a UUID, and the last login from epoch milliseconds to
 * an Instant.
 */
package com.avast.bc.user.impl;

import com.avast.bc.common.api.user.Role;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.db.UserType;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.sharding.ShardAwareId;

import java.time.Instant;
import java.util.Locale;
import java.util.UUID;

/**
 * A business console user in the form of the platform's user model: the composed user together
 * with the account (company) the user works in.
 */
public class PlatformUser implements com.avast.business.platform.user.model.User {

    private final User user;

    /**
     * Supplied by the caller and not checked against the wrapped user.
     */
    private final ShardAwareId applicationAccountId;

    public PlatformUser(final User user, final ShardAwareId applicationAccountId) {
        this.user = user;
        this.applicationAccountId = applicationAccountId;
    }

    @Override
    public UUID getId() {
        // IdUtil turns the user's id into the UUID the platform model expects.
        return IdUtil.idAsUuid(user.getId());
    }

    @Override
    public ShardAwareId getApplicationAccountId() {
        return applicationAccountId;
    }

    @Override
    public String getExternalId() {
        return user.getExternalId();
    }

    @Override
    public String getUsername() {
        return user.getUsername();
    }

    @Override
    public String getFirstName() {
        return user.getFirstName();
    }

    @Override
    public String getSurname() {
        return user.getSurname();
    }

    @Override
    public Locale getLocale() {
        return user.getLocale();
    }

    @Override
    public String getPrimaryEmail() {
        return user.getPrimaryEmail();
    }

    @Override
    public Role getRole() {
        return user.getRole();
    }

    @Override
    public UserStatus getStatus() {
        return user.getStatus();
    }

    @Override
    public UserType getType() {
        return user.getType();
    }

    /**
     * The user's last login is kept in epoch milliseconds.
     */
    @Override
    public Instant getLastLogin() {
        // For example, a stored value of 1500 gives an Instant one and a half seconds after the
        // epoch.
        return Instant.ofEpochMilli(user.getLastLogin());
    }

    @Override
    public long getVersion() {
        return user.getVersion();
    }
}

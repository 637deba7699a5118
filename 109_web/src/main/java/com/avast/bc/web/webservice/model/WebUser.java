/*
 * Read-only adapter that exposes a platform User to the web service layer. Each getter delegates
 * to the wrapped user, and the company group is derived from the shard context of the user's
 * application account id.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.business.persistence.mybatis.dao.UuidPersistable;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.bc.common.api.user.Role;
import com.avast.business.platform.user.model.User;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.db.UserType;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.UUID;

public class WebUser extends UuidPersistable implements BelongsToCompanyGroup {
    /**
     * Protected so subclasses can build their copies around the same User.
     */
    protected final User user;

    public WebUser(User user) {
        this.user = user;
    }

    @Override
    public UUID getId() {
        return user.getId();
    }

    public long getVersion() {
        return user.getVersion();
    }

    public Role getRole() {
        return user.getRole();
    }

    public UserStatus getStatus() {
        return user.getStatus();
    }

    public Instant getLastLogin() {
        return user.getLastLogin();
    }

    /**
     * Returns the user's external id, not the UUID from getId.
     */
    public String getIdUuid() {
        return user.getExternalId();
    }

    public String getUsername() {
        return user.getUsername();
    }

    /**
     * Maps to the first name only; the surname is a separate getter.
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
     * Returns the same bytes as getCompanyGroupId, since both read the shard context of the
     * application account id.
     */
    public ByteString getContext() {
        ShardAwareId applicationAccountId = user.getApplicationAccountId();
        return applicationAccountId.getShardContext().getValueAsBytes();
    }

    @Override
    public ByteString getCompanyGroupId() {
        ShardAwareId applicationAccountId = user.getApplicationAccountId();
        return applicationAccountId.getShardContext().getValueAsBytes();
    }

    public UserType getType() {
        return user.getType();
    }

    /**
     * A null locale stays null instead of being turned into text.
     */
    public String getLocale() {
        return user.getLocale() != null ? user.getLocale().toString() : null;
    }

    @Override
    public WebUser copy() {
        return new WebUser(user);
    }
}

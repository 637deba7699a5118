// Small replacement written for this project: a user of the console as the web layer sees it.
package com.avast.business.platform.user.model;

import com.avast.bc.common.api.user.Role;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.db.UserType;
import com.avast.business.persistence.sharding.ShardAwareId;

import java.time.Instant;
import java.util.Locale;
import java.util.UUID;

public interface User {

    UUID getId();

    /**
     * The account (company) the user works in.
     */
    ShardAwareId getApplicationAccountId();

    String getExternalId();

    String getUsername();

    String getFirstName();

    String getSurname();

    Locale getLocale();

    String getPrimaryEmail();

    Role getRole();

    UserStatus getStatus();

    UserType getType();

    Instant getLastLogin();

    long getVersion();
}

/*
 * Immutable user holder built by UserDetailService from a stored user row, carrying identity
 * fields and an optional shard context. Whether that context is present decides if the user counts
 * as registered.
 */
package com.avast.bc.onprem.account;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.sharding.model.ShardContext;

import java.util.Locale;

public class SimpleExternalUser implements ExternalUser {
    private final String id;
    private final String username;
    private final String firstName;
    private final String surname;
    private final Locale locale;
    /**
     * Null when the stored user has no company group. Read by isRegistered and returned by
     * shardContext().
     */
    private final ShardContext<?> shardContext;


    public SimpleExternalUser(String id,
                              String username,
                              String firstName,
                              String surname,
                              Locale locale,
                              ShardContext<?> shardContext
    ) {
        this.id = id;
        this.username = username;
        this.firstName = firstName;
        this.surname = surname;
        this.locale = locale;

        this.shardContext = shardContext;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * The username field is filled from the stored email, so the primary email is the username.
     */
    public String getPrimaryEmail() {
        return username;
    }

    public boolean isRegistered() {
        return shardContext != null;
    }

    /**
     * No picture URL is held, so callers always get null, and the version is fixed at 0.
     */
    public String getProfilePictureUrl() {
        return null;
    }

    public long getVersion() {
        return 0;
    }

    public ShardContext<?> shardContext() {
        return shardContext;
    }
}

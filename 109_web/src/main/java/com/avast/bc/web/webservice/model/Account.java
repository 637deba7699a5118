/*
 * Immutable value holding an account's key, display name, whether it is the current account, and
 * its last login instant. Jackson builds it through the annotated constructor, and the getters
 * read it back.
 */
package com.avast.bc.web.webservice.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;

public class Account {

    private final String accountKey;
    private final String accountName;
    private final boolean current;
    private final Instant lastLogin;

    /**
     * Incoming JSON must name the key and name properties "key" and "name", not the Java field
     * names; a missing lastLogin arrives as null.
     */
    @JsonCreator
    public Account(@JsonProperty("key") String accountKey, @JsonProperty("name") String accountName,
            @JsonProperty("current") boolean current, @JsonProperty("lastLogin") Instant lastLogin) {
        this.accountKey = accountKey;
        this.accountName = accountName;
        this.current = current;
        this.lastLogin = lastLogin;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public String getAccountName() {
        return accountName;
    }

    public boolean isCurrent() {
        return current;
    }

    public Instant getLastLogin() {
        return lastLogin;
    }
}

package com.avast.bc.endpoint.avmgmt.controller.application.auth.repository;

import com.datastax.driver.mapping.annotations.Column;
import com.datastax.driver.mapping.annotations.PartitionKey;
import com.datastax.driver.mapping.annotations.Table;

/**
 * A row of account_auth_tokens, read and written through the DataStax object mapper: the token
 * is the key and names the account it authenticates.
 */
@Table(name = "account_auth_tokens")
public class AccountAuthToken {

    @PartitionKey
    @Column(name = "auth_token")
    private String authToken;

    @Column(name = "account_id")
    private String accountId;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}

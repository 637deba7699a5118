package com.avast.bc.endpoint.avmgmt.controller.application.account.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The account that an entity belongs to, by its account key.
 */
public class AccountResource {

    private final String id;

    public AccountResource(String id) {
        this.id = id;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }
}

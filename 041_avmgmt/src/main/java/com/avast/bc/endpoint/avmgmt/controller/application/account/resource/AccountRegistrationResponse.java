package com.avast.bc.endpoint.avmgmt.controller.application.account.resource;

import com.avast.avm.account.Account;
import com.avast.business.branding.Brand;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Result of an account registration or lookup: the account id, the id of the default setting
 * created with the account, and the account's origin and brand.
 */
public class AccountRegistrationResponse {

    private final String id;
    private final String defaultSettingId;
    private final Account.Origin origin;
    private final Brand brand;

    public AccountRegistrationResponse(String id, String defaultSettingId, Account.Origin origin, Brand brand) {
        this.id = id;
        this.defaultSettingId = defaultSettingId;
        this.origin = origin;
        this.brand = brand;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("defaultSettingId")
    public String getDefaultSettingId() {
        return defaultSettingId;
    }

    /**
     * Written as the origin's value, the same text a registration request carries.
     */
    @JsonProperty("origin")
    public String getOrigin() {
        return origin == null ? null : origin.value();
    }

    @JsonProperty("brand")
    public Brand getBrand() {
        return brand;
    }
}

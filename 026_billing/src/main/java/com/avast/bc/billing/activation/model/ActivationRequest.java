/*
 * Immutable activation payload holding the code, its type, an optional wallet key, and company and
 * user data. The four-argument constructor covers requests without a wallet key by delegating with
 * null. The annotated constructor lets Jackson read all five properties.
 */
package com.avast.bc.billing.activation.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ActivationRequest {
    private final String activationCode;
    /**
     * Marked optional in JSON, so it may be null.
     */
    private final ActivationCodeType activationCodeType;
    /**
     * Null when built through the short constructor or when JSON omits it.
     */
    private final String walletKey;
    private final ActivationUserData user;
    private final ActivationCompanyData company;

    public ActivationRequest(String activationCode, ActivationCodeType activationCodeType, ActivationCompanyData company, ActivationUserData user) {
        this(activationCode, activationCodeType, null, company, user);
    }

    @JsonCreator
    public ActivationRequest(
            @JsonProperty("activationCode") String activationCode,
            @JsonProperty(value = "activationCodeType", required = false)ActivationCodeType activationCodeType,
            @JsonProperty(value = "walletKey", required = false) String walletKey,
            @JsonProperty("company") ActivationCompanyData company,
            @JsonProperty("user") ActivationUserData user
    )
    {
        this.activationCode = activationCode;
        this.activationCodeType = activationCodeType;
        this.walletKey = walletKey;
        this.user = user;
        this.company = company;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public ActivationCodeType getActivationCodeType() {
        return activationCodeType;
    }

    public ActivationUserData getUser() {
        return user;
    }

    public ActivationCompanyData getCompany() {
        return company;
    }

    public String getWalletKey() {
        return walletKey;
    }
}

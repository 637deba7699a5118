/*
 * Outcome of an activation: a success flag, the code and its type, a wallet key, and on failure a
 * reason and an error category. The three factories fix the usual shapes. activated has no error
 * fields, notActivated has no wallet key, and invalid carries only the code. Jackson reads it
 * through the annotated constructor and ignores unknown properties. The getters marked @JsonIgnore
 * keep the type, the error code and the derived flag out of serialized output.
 */
package com.avast.bc.billing.activation.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class LicenseActivationResult {
    /**
     * The service treats only CODE_OVERUSE specially, as a used-by-another-account error; every
     * other value, and null, becomes an invalid-code error.
     */
    public static enum ActivationError {
        UNSPECIFIED_ERROR,
        BAD_REQUEST,
        INCOMPATIBLE_PRODUCT,
        CODE_OVERUSE,
        CODE_DISABLED,
        CODE_TYPE_NOT_SUPPORTED
    }
    private final String activationCode;
    private final ActivationCodeType activationCodeType;
    private final String walletKey;
    private final String errorReason;
    private final ActivationError errorCode;

    private final boolean success;

    /**
     * Used when a legacy code is tried on a company of another brand; the type and error code stay
     * null.
     */
    public static LicenseActivationResult invalid(String activationCode) {
        return new LicenseActivationResult(activationCode, null, null, null, null, false);
    }

    public static LicenseActivationResult activated(String activationCode, ActivationCodeType activationCodeType, String walletKey) {
        return new LicenseActivationResult(activationCode, activationCodeType, walletKey, null, null, true);
    }

    public static LicenseActivationResult notActivated(String activationCode, ActivationCodeType activationCodeType, String reason, ActivationError errorCode) {
        return new LicenseActivationResult(activationCode, activationCodeType, null, reason, errorCode, false);
    }

    @JsonCreator
    public LicenseActivationResult(
            @JsonProperty("activationCode") String activationCode,
            @JsonProperty("activationCodeType") ActivationCodeType activationCodeType,
            @JsonProperty(value = "walletKey", required = false) String walletKey,
            @JsonProperty(value = "errorReason", required = false) String errorReason,
            @JsonProperty(value = "errorCode", required = false) ActivationError errorCode,
            @JsonProperty("success") boolean success
    )
    {
        this.activationCode = activationCode;
        this.activationCodeType = activationCodeType;
        this.walletKey = walletKey;
        this.errorReason = errorReason;
        this.errorCode = errorCode;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getActivationCode() {
        return activationCode;
    }

    @JsonIgnore
    public ActivationCodeType getActivationCodeType() {
        return activationCodeType;
    }

    public String getWalletKey() {
        return walletKey;
    }

    public String getErrorReason() {
        return errorReason;
    }

    @JsonIgnore
    public ActivationError getErrorCode() {
        return errorCode;
    }

    /**
     * True whenever a code is present, even for a failed result such as invalid("X"). False for
     * the offline-mode result, which passes null as the code.
     */
    @JsonIgnore
    public boolean activatedUsingActivationCode() {
        return activationCode != null;
    }
}

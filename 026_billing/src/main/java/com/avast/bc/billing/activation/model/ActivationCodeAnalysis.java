/*
 * The analyzer's verdict on a code: which kind it is and whether it can be processed. The
 * factories cover the four combinations in use. Jackson builds it from JSON and skips unknown
 * fields. Its nested ActivationCodeType is a separate enum from the model ActivationCodeType, and
 * the service translates between the two.
 */
package com.avast.bc.billing.activation.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivationCodeAnalysis {
    private final ActivationCodeType activationCodeType;
    /**
     * Among the factories only unsupportedActionCode sets this false, and the service rejects any
     * analysis where it is false.
     */
    private final boolean codeSupported;

    @JsonCreator
    public ActivationCodeAnalysis(@JsonProperty("activationCodeType") ActivationCodeType activationCodeType,
                                  @JsonProperty("codeSupported") boolean codeSupported) {
        this.activationCodeType = activationCodeType;
        this.codeSupported = codeSupported;
    }

    public static ActivationCodeAnalysis walletKey() {
        return new ActivationCodeAnalysis(ActivationCodeType.WALLET_KEY, true);
    }

    public static ActivationCodeAnalysis supportedActionCode() {
        return new ActivationCodeAnalysis(ActivationCodeType.ACTIVATION_CODE, true);
    }

    public static ActivationCodeAnalysis unsupportedActionCode() {
        return new ActivationCodeAnalysis(ActivationCodeType.ACTIVATION_CODE, false);
    }

    public static ActivationCodeAnalysis avgLegacyCode() {
        return new ActivationCodeAnalysis(ActivationCodeType.AVG_LEGACY_CODE, true);
    }

    public ActivationCodeType getActivationCodeType() {
        return activationCodeType;
    }

    public boolean isCodeSupported() {
        return codeSupported;
    }

    /**
     * WALLET_KEY makes the service return success at once, the third value maps to the model's
     * legacy type, and ACTIVATION_CODE maps to the default type.
     */
    public static enum ActivationCodeType {
        WALLET_KEY,
        ACTIVATION_CODE,
        AVG_LEGACY_CODE,
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("activationCodeType", activationCodeType)
                .add("codeSupported", codeSupported)
                .toString();
    }
}

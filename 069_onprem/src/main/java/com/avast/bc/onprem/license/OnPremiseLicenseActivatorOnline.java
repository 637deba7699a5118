/*
 * Performs license activation and activation code analysis when the online on-premise condition
 * matches, by forwarding each call to the cloud. Both activate overloads wrap their arguments in
 * an ActivationRequest and post it to the same activation path, expecting a
 * LicenseActivationResult back. Analysis requests the analyze path with the code under the key
 * "code" in the parameter map. Client failures are not caught here and reach the caller directly.
 */
package com.avast.bc.onprem.license;

import com.avast.bc.billing.activation.exception.LicenseActivationException;
import com.avast.bc.billing.activation.model.ActivationCodeAnalysis;
import com.avast.bc.billing.activation.model.ActivationCodeType;
import com.avast.bc.billing.activation.model.ActivationCompanyData;
import com.avast.bc.billing.activation.model.ActivationRequest;
import com.avast.bc.billing.activation.model.ActivationUserData;
import com.avast.bc.billing.activation.model.LicenseActivationResult;
import com.avast.bc.billing.activation.processor.ActivationCodeActivator;
import com.avast.bc.billing.activation.processor.ActivationCodeAnalyzer;
import com.avast.bc.onprem.cloud.LicensedOnPremiseCloudClient;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;
import com.google.common.collect.ImmutableMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOnlineApplicationProfileCondition.class)
public class OnPremiseLicenseActivatorOnline implements ActivationCodeActivator, ActivationCodeAnalyzer {

    /**
     * These paths are handed to the client as they stand; the activation path is shared by both
     * activate overloads.
     */
    private static final String ANALYZE_PATH = "/onpremise/api/activation/analyze";
    private static final String ACTIVATION_PATH = "/onpremise/api/activation/activate";

    private final LicensedOnPremiseCloudClient licensedOnPremiseCloudClient;

    @Inject
    public OnPremiseLicenseActivatorOnline(final LicensedOnPremiseCloudClient licensedOnPremiseCloudClient) {
        this.licensedOnPremiseCloudClient = licensedOnPremiseCloudClient;
    }

    @Override
    public LicenseActivationResult activate(String activationCode,
                                            ActivationCodeType activationCodeType,
                                            ActivationCompanyData company,
                                            ActivationUserData user) throws LicenseActivationException {
        return licensedOnPremiseCloudClient.postObject(
                new ActivationRequest(activationCode, activationCodeType, company, user),
                ACTIVATION_PATH,
                LicenseActivationResult.class);
    }

    @Override
    public LicenseActivationResult activate(String activationCode,
                                            ActivationCodeType activationCodeType,
                                            String walletKeyToAttach,
                                            ActivationCompanyData company,
                                            ActivationUserData user) throws LicenseActivationException {
        // Unlike the four-argument overload, this one posts through the plain cloud client taken
        // from the licensed client. It passes walletKeyToAttach as an extra argument besides
        // putting it in the request body.
        return licensedOnPremiseCloudClient.getOnPremiseCloudClient().postObject(
                new ActivationRequest(activationCode, activationCodeType, walletKeyToAttach, company, user),
                ACTIVATION_PATH,
                LicenseActivationResult.class,
                walletKeyToAttach);
    }

    @Override
    public ActivationCodeAnalysis analyzeActivationCode(String activationCode) throws LicenseActivationException {
        // Guava's ImmutableMap.of rejects null values, so a null activation code throws
        // NullPointerException before any request is sent.
        return licensedOnPremiseCloudClient.getObject(ANALYZE_PATH, ImmutableMap.of("code", activationCode),
                ActivationCodeAnalysis.class);
    }
}

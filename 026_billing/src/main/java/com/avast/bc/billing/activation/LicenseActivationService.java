package com.avast.bc.billing.activation;

import com.avast.bc.billing.activation.exception.AvgLegacyCodeException;
import com.avast.bc.billing.activation.exception.LicenseActivationException;
import com.avast.bc.billing.activation.model.ActivationCodeAnalysis;
import com.avast.bc.billing.activation.model.ActivationCodeType;
import com.avast.bc.billing.activation.model.LicenseActivationResult;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

/**
 * Callers that want the checked exceptions call analyzeActivationCode and activate separately.
 */
public interface LicenseActivationService {

    /**
     * Runs analysis and then activation, and reports every failure as an unchecked exception
     * instead of the checked ones declared below.
     */
    LicenseActivationResult analyzeAndActivate(ByteString companyId, User user, String activationCode);

    /**
     * Check if activation code has valid format and can be processed.
     */
    public ActivationCodeAnalysis analyzeActivationCode(String activationCode) throws LicenseActivationException;

    /**
     * Activate product using {@code activationCode}
     * @param companyId company that should be associated with the product license
     * @return LicenseActivationResult
     */
    LicenseActivationResult activate(ByteString companyId, User user, String activationCode, ActivationCodeType activationCodeType)
            throws LicenseActivationException, AvgLegacyCodeException;
}

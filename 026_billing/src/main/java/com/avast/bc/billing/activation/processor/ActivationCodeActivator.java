/*
 * Declares how a license is activated from an activation code string, given the code type and the
 * company and user data. Both operations return a LicenseActivationResult. They report failure
 * with LicenseActivationException, or with AvgLegacyCodeException for legacy codes.
 */
package com.avast.bc.billing.activation.processor;

import com.avast.bc.billing.activation.exception.AvgLegacyCodeException;
import com.avast.bc.billing.activation.exception.LicenseActivationException;
import com.avast.bc.billing.activation.model.ActivationCodeType;
import com.avast.bc.billing.activation.model.ActivationCompanyData;
import com.avast.bc.billing.activation.model.ActivationUserData;
import com.avast.bc.billing.activation.model.LicenseActivationResult;

public interface ActivationCodeActivator {
    LicenseActivationResult activate(String activationCodeString,
                                     ActivationCodeType activationCodeType,
                                     ActivationCompanyData companyData,
                                     ActivationUserData userData) throws LicenseActivationException, AvgLegacyCodeException;

    /**
     * Same activation with an extra locale argument, which sits between the code type and the
     * company data.
     */
    LicenseActivationResult activate(String activationCodeString,
                                     ActivationCodeType activationCodeTypeWithPropertyResellerId,
                                     String locale,
                                     ActivationCompanyData companyData,
                                     ActivationUserData userData) throws LicenseActivationException, AvgLegacyCodeException;
}

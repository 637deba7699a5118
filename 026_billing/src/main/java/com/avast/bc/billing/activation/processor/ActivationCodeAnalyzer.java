/*
 * Declares how a raw activation code string is analyzed into an ActivationCodeAnalysis, failing
 * with LicenseActivationException.
 */
package com.avast.bc.billing.activation.processor;

import com.avast.bc.billing.activation.exception.LicenseActivationException;
import com.avast.bc.billing.activation.model.ActivationCodeAnalysis;

public interface ActivationCodeAnalyzer {
    ActivationCodeAnalysis analyzeActivationCode(String activationCodeString) throws LicenseActivationException;
}

/*
 * Declares the lookup of the wallet key for a legacy code; the result is an Optional that may be
 * empty.
 */
package com.avast.bc.billing.activation.processor;

import com.avast.bc.billing.activation.exception.AvgLegacyCodeException;

import java.util.Optional;

public interface AvgLegacyCode {
    Optional<String> getWalletKeyForAvgLegacyCode(String legacyCode) throws AvgLegacyCodeException;
}

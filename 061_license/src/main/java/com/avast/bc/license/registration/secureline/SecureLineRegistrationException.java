/*
 * Exception raised for a failed SecureLine register or unregister call, keeping the request that
 * failed.
 */
package com.avast.bc.license.registration.secureline;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public final class SecureLineRegistrationException extends BusinessConsoleException {

    private final SecureLineRegistrationRequest license;

    public SecureLineRegistrationException(Exception cause, SecureLineRegistrationRequest license) {
        super(BusinessConsoleErrorCodeCommon.SECURE_LINE_REGISTRATION_ERROR, cause);
        // Checked after super, so a null request still fails construction with
        // IllegalArgumentException.
        if (license == null) {
            throw new IllegalArgumentException("Product license must not be null.");
        }

        this.license = license;
    }

    public SecureLineRegistrationRequest getRequest() {
        return license;
    }
}

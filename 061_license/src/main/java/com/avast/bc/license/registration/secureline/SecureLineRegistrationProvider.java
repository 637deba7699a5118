/*
 * Contract for sending a SecureLine request to register or unregister licenses, failing with
 * SecureLineRegistrationException.
 */
package com.avast.bc.license.registration.secureline;

import com.avast.bc.common.aop.Intercept;

@Intercept
public interface SecureLineRegistrationProvider {

    void register(SecureLineRegistrationRequest license) throws SecureLineRegistrationException;

    void unregister(SecureLineRegistrationRequest license) throws SecureLineRegistrationException;
}

/*
 * Implements the secure-line registration contract with two methods that each throw
 * UnsupportedOperationException. Both registering and unregistering fail for every request.
 */
package com.avast.bc.onprem.billing;

import com.avast.bc.license.registration.secureline.SecureLineRegistrationException;
import com.avast.bc.license.registration.secureline.SecureLineRegistrationProvider;
import com.avast.bc.license.registration.secureline.SecureLineRegistrationRequest;

import javax.inject.Named;

@Named
public class OnPremiseSecurelineProvider implements SecureLineRegistrationProvider {

    @Override
    public void register(SecureLineRegistrationRequest request) throws SecureLineRegistrationException {
        // The exception is unchecked, so it gets past callers that handle only
        // SecureLineRegistrationException.
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public void unregister(SecureLineRegistrationRequest request) throws SecureLineRegistrationException {
        // Fails before the request is read, even when it is null.
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

}

package com.avast.bc.installation.impl;

import com.avast.bc.product.installation.InstallationRequest;

/**
 * Validates InstallationRequest
 */
public interface InstallationRequestValidator {
    
    /**
     * Validates installation request. In case that is not valid BusinessConsoleException may be thrown.
     *
     * @param installationRequest                    Installation request.
     */
    void validate(final InstallationRequest installationRequest);
}

/*
 * Validator that accepts every request unchanged. It is marked primary and registered only under
 * the av-management profile, so there it takes precedence.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.product.installation.InstallationRequest;

import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

/**
 * Default InstallationRequestValidator implementation without any validation.
 */
@Primary
@Profile("av-management")
@Named
public class NoInstallationRequestValidator implements InstallationRequestValidator {

    /**
     * Never throws, so MSI requests pass without any feature check.
     */
    @Override
    public void validate(final InstallationRequest request) {
        // do nothing
    }
}

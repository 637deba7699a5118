/*
 * Decides from request parameters whether the freemium signup entry is unlocked, comparing them
 * with a name and value taken from the signup module settings.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.service.signup.config.settings.SignupModuleSettings;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Special signup parameter allowing opening freemium entry
 */
@Named
public class FreemiumBackdoor {

    private final SignupModuleSettings signupSettings;

    @Inject
    public FreemiumBackdoor(SignupModuleSettings signupSettings) {
        this.signupSettings = signupSettings;
    }

    /**
     * True only when the configured parameter name is present and its value equals the configured
     * value exactly, case included; since equals is called on the configured value, a null request
     * value just gives false.
     */
    public boolean isOpen(Map<String, String> requestParameters) {
        return requestParameters.containsKey(signupSettings.getFreemiumParamName()) &&
                signupSettings.getFreemiumParamValue().equals(requestParameters.get(signupSettings.getFreemiumParamName()));
    }
}

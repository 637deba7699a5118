package com.avast.bc.service.signup;

import com.avast.bc.service.signup.model.CompanyRegistration;

/**
 * Represents service for creation of new company and accounts
 */
public interface AvManagementSignupService {

    /**
     * Register new company and admin account. Associate token.
     */
    CompanyRegistration signup(String userName, String password);
}

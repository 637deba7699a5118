package com.avast.bc.service.signup;

import com.avast.bc.common.exception.UserAlreadyRegisteredException;
import com.avast.bc.service.signup.model.CompanyRegistration;

/**
 * Represents service for creation of new company and accounts
 */
public interface SignupService<T> {

    /**
     * Register a new account with data (type {@link T}) that are specific to the caller,
     * register a new company and associate the account
     */
    void register(T registrationData, CompanyRegistration companyRegistration, String urlParams)
        throws UserAlreadyRegisteredException;

    /**
     * Register a new account with data (type {@link T}) that are specific to the caller,
     * register a new company and associate the account */
    void register(T registrationData, CompanyRegistration companyRegistration, String urlParameters, String companyLocation)
            throws UserAlreadyRegisteredException;
}

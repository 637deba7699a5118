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

    /**
     * Register a new account with data (type {@link T}) that are specific to the caller,
     * register a new company and associate the account; the caller's remote address is logged.
     * The signup message has no place for the analytics id, so it is not passed on.
     */
    void register(T registrationData, CompanyRegistration companyRegistration, String remoteAddress, String urlParams,
            String analyticsId) throws UserAlreadyRegisteredException;
}

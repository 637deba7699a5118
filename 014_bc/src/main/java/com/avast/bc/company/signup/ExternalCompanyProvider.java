package com.avast.bc.company.signup;

import com.avast.bc.company.signup.model.ExternalCompany;

/**
 * Interface used for retrieval of external companies.
 */
public interface ExternalCompanyProvider extends SignupOriginAware {

    /**
     * Returns instance of {@link ExternalCompany} for given ID.
     */
    ExternalCompany get(String externalId);
}

/*
 * Declares locking a company profile and updating it, returning the stored company.
 */
package com.avast.bc.company.profile;

import com.avast.bc.company.model.Company;

public interface CompanyProfileService {

    void lockProfile(Company company);
    Company updateProfile(Company company);

}

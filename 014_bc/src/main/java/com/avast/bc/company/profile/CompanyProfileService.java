/*
 * Contract for locking a company's profile and saving profile changes, both marked to run in
 * transactions.
 */
package com.avast.bc.company.profile;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.company.model.Company;

@Transactional
public interface CompanyProfileService {

    void lockProfile(Company company);

    Company updateProfile(Company company);
}

/*
 * Saves company profile changes through CompanyDao. After an update it reloads the company and
 * publishes a CompanyProfileUpdated event with the reloaded copy. Locking sets the state to
 * PENDING and saves it, with no event.
 */
package com.avast.bc.company.profile.impl;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyProfileState;
import com.avast.bc.company.profile.CompanyProfileService;
import com.avast.bc.company.profile.event.CompanyProfileUpdated;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
public class CompanyProfileServiceImpl implements CompanyProfileService {

    private final CompanyDao companyDao;
    private final EventBus eventBus;

    @Inject
    public CompanyProfileServiceImpl(CompanyDao companyDao, EventBus eventBus) {
        this.companyDao = companyDao;
        this.eventBus = eventBus;
    }

    @Override
    public void lockProfile(Company company) {
        // This changes the caller's object before saving, so the caller also sees PENDING.
        company.setProfileState(CompanyProfileState.PENDING);
        companyDao.updateProfile(company);
    }

    @Override
    public Company updateProfile(Company company) {
        companyDao.updateProfile(company);
        // Reloads after saving so that the returned value and the event reflect what the DAO
        // stored, not only the caller's input.
        Company updatedCompany = companyDao.get(company.getId());
        // Publishes before returning, within the same call.
        notifyCompanyUpdated(updatedCompany);

        return updatedCompany;
    }

    private void notifyCompanyUpdated(Company company) {
        eventBus.publish(new CompanyProfileUpdated(company));
    }
}

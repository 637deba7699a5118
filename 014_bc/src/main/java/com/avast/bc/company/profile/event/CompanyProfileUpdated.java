/*
 * Event that carries a company after its profile changed; the constructor reads the id for the
 * base event, so a null company throws there.
 */
package com.avast.bc.company.profile.event;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.company.model.Company;

public class CompanyProfileUpdated extends CompanyEvent {

    private final Company company;

    public CompanyProfileUpdated(Company company) {
        super(company.getId());
        this.company = company;
    }

    public Company getCompany() {
        return company;
    }
}

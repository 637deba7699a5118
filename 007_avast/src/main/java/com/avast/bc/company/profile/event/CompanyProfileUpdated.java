/*
 * Announces a changed company profile, holding the company and passing its id, read once at
 * construction, to CompanyEvent.
 */
package com.avast.bc.company.profile.event;

import com.avast.bc.company.model.Company;
import com.avast.bc.event.CompanyEvent;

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

/*
 * Groups one company with its signup attributes, its dynamic attributes and its users, forming the
 * element type of the batch createCompaniesWithUsers call. It only holds what the constructor
 * receives and hands it back through getters.
 */
package com.avast.bc.intercom.model;

import java.util.List;

public class CompanyWithUsers {
    private final IntercomCompany company;
    private final CompanySignUpAttributes companySignUpAttributes;
    private final CompanyDynamicAttributes companyDynamicAttributes;
    /**
     * The list is stored and returned as given, not copied, so changes made by whoever holds it
     * are seen here too.
     */
    private final List<IntercomUser> users;

    public CompanyWithUsers(
            IntercomCompany company, CompanySignUpAttributes companySignUpAttributes,
            CompanyDynamicAttributes companyDynamicAttributes, List<IntercomUser> users) {
        this.company = company;
        this.companySignUpAttributes = companySignUpAttributes;
        this.companyDynamicAttributes = companyDynamicAttributes;
        this.users = users;
    }

    public IntercomCompany getCompany() {
        return company;
    }

    public List<IntercomUser> getUsers() {
        return users;
    }

    public CompanySignUpAttributes getCompanySignUpAttributes() {
        return companySignUpAttributes;
    }

    public CompanyDynamicAttributes getCompanyDynamicAttributes() {
        return companyDynamicAttributes;
    }
}

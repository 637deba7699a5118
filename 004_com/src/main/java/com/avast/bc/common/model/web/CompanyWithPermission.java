/*
 * Pairs a company with a read-permission string; both are set once in the constructor and can only
 * be read back through the getters.
 */
package com.avast.bc.common.model.web;

import com.avast.bc.company.model.Company;

public class CompanyWithPermission {

    private Company company;

    private String readPermission;

    public CompanyWithPermission(Company company, String readPermission) {
        super();
        this.company = company;
        this.readPermission = readPermission;
    }

    public Company getCompany() {
        return company;
    }

    public String getReadPermission() {
        return readPermission;
    }

}

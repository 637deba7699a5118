/*
 * Declares the operations that send signup, company-attribute and user changes for a company, with
 * the company identified by a protobuf ByteString id. Each operation comes in two forms, one
 * without a Brand and one with a trailing Brand argument, and implementations must provide both.
 * The model types in this package carry the data; this interface only fixes the calls.
 */
package com.avast.bc.intercom.connector;

import com.avast.bc.intercom.model.CompanyDynamicAttributes;
import com.avast.bc.intercom.model.CompanySignUpAttributes;
import com.avast.bc.intercom.model.CompanyWithUsers;
import com.avast.bc.intercom.model.IntercomCompany;
import com.avast.bc.intercom.model.IntercomUser;
import com.avast.business.branding.Brand;
import com.google.protobuf.ByteString;

import java.util.List;

public interface IntercomActionPublisher {

    /**
     * Signs up a whole account in one call: the company, one user and the attributes captured at
     * signup travel together.
     */
    void signupAccount(
            IntercomCompany intercomCompany, IntercomUser intercomUser, CompanySignUpAttributes signUpAttributes);

    /**
     * The company is given here by its ByteString id plus the csn string, not by an
     * IntercomCompany, so only the changed dynamic attributes need to be sent.
     */
    void updateCompanyAttributes(
            ByteString companyId, String csn, CompanyDynamicAttributes companyDynamicAttributes);

    void createUser(IntercomUser intercomUser, ByteString companyId);

    void updateUser(IntercomUser intercomUser, ByteString companyId);

    void deleteUser(IntercomUser intercomUser, ByteString companyId);

    /**
     * Batch form of signup: each CompanyWithUsers bundles a company, both attribute sets and its
     * users.
     */
    void createCompaniesWithUsers(List<CompanyWithUsers> companiesWithUsers);

    /**
     * Brand-taking overloads; the same six operations as above, each with a Brand as the last
     * argument.
     */
    void signupAccount(
            IntercomCompany intercomCompany, IntercomUser intercomUser, CompanySignUpAttributes signUpAttributes, Brand brand);

    void updateCompanyAttributes(
            ByteString companyId, String csn, CompanyDynamicAttributes companyDynamicAttributes, Brand brand);

    void createUser(IntercomUser intercomUser, ByteString companyId, Brand brand);

    void updateUser(IntercomUser intercomUser, ByteString companyId, Brand brand);

    void deleteUser(IntercomUser intercomUser, ByteString companyId, Brand brand);

    void createCompaniesWithUsers(List<CompanyWithUsers> companiesWithUsers, Brand brand);
}

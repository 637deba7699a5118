/*
 * Implements the Intercom action publisher for when the offline on-premise profile condition
 * matches, where it is registered as the @Primary IntercomActionPublisher. Every one of its twelve
 * methods has an empty body. Signups, company attribute updates, bulk company creation, and user
 * creation, update and deletion are therefore accepted and dropped, with nothing sent and nothing
 * thrown. Code that publishes Intercom actions can call the same interface in both profiles.
 */
package com.avast.bc.onprem.intercom;

import com.avast.bc.intercom.connector.IntercomActionPublisher;
import com.avast.bc.intercom.model.CompanyDynamicAttributes;
import com.avast.bc.intercom.model.CompanySignUpAttributes;
import com.avast.bc.intercom.model.CompanyWithUsers;
import com.avast.bc.intercom.model.IntercomCompany;
import com.avast.bc.intercom.model.IntercomUser;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.avast.business.branding.Brand;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(value = OnPremiseOfflineApplicationProfileCondition.class)
public class OnPremiseIntercomPublisherOffline implements IntercomActionPublisher {


    /**
     * No argument is read, so null values are accepted here as well.
     */
    @Override
    public void signupAccount(IntercomCompany company, IntercomUser user, CompanySignUpAttributes companySignUpAttributes) {

    }

    @Override
    public void updateCompanyAttributes(ByteString companyId, String companyName, CompanyDynamicAttributes companyDynamicAttributes) {

    }

    @Override
    public void createUser(IntercomUser user, ByteString companyId) {

    }

    @Override
    public void updateUser(IntercomUser user, ByteString companyId) {

    }

    @Override
    public void deleteUser(IntercomUser user, ByteString companyId) {

    }

    /**
     * Unlike the online publisher, which throws UnsupportedOperationException here, this method
     * returns normally.
     */
    @Override
    public void createCompaniesWithUsers(List<CompanyWithUsers> companies) {

    }

    /**
     * The overloads that take a brand behave like the ones without it: the brand is ignored along
     * with the other arguments.
     */
    @Override
    public void signupAccount(IntercomCompany company, IntercomUser user, CompanySignUpAttributes companySignUpAttributes, Brand brand) {

    }

    @Override
    public void updateCompanyAttributes(ByteString companyId, String companyName, CompanyDynamicAttributes companyDynamicAttributes, Brand brand) {

    }

    @Override
    public void createUser(IntercomUser user, ByteString companyId, Brand brand) {

    }

    @Override
    public void updateUser(IntercomUser user, ByteString companyId, Brand brand) {

    }

    @Override
    public void deleteUser(IntercomUser user, ByteString companyId, Brand brand) {

    }

    @Override
    public void createCompaniesWithUsers(List<CompanyWithUsers> companies, Brand brand) {

    }
}

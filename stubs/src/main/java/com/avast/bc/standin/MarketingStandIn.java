// Small replacement written for this project: a plain stand-in for the maker's CRM and marketing services (Intercom, NPS, Salesforce and its sales portal's companies; hosted start); nothing is sent and no external company is known.
package com.avast.bc.standin;

import com.avast.bc.company.signup.ExternalCompanyProvider;
import com.avast.bc.company.signup.model.ExternalCompany;
import com.avast.bc.company.signup.model.SignupOrigin;
import com.avast.bc.intercom.connector.IntercomActionPublisher;
import com.avast.bc.intercom.model.CompanyDynamicAttributes;
import com.avast.bc.intercom.model.CompanySignUpAttributes;
import com.avast.bc.intercom.model.CompanyWithUsers;
import com.avast.bc.intercom.model.IntercomCompany;
import com.avast.bc.intercom.model.IntercomUser;
import com.avast.bc.nps.connector.NetPromoterScorePublisher;
import com.avast.bc.nps.model.ConsoleUIType;
import com.avast.bc.nps.model.NetPromoterScore;
import com.avast.bc.nps.model.NpsProductType;
import com.avast.bc.salesforce.connector.SalesforceProvider;
import com.avast.bc.salesforce.model.SfCaseResource;
import com.avast.business.branding.Brand;
import com.google.protobuf.ByteString;

import java.net.InetAddress;
import java.util.List;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

/**
 * Without the on-premise profile. What would go to the CRM and marketing services is only logged at debug level;
 * support tickets are logged as warnings, since nobody receives them. The sales portal knows no company.
 */
@Named
@Profile("!on-premise")
public class MarketingStandIn implements IntercomActionPublisher, NetPromoterScorePublisher, SalesforceProvider,
        ExternalCompanyProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(MarketingStandIn.class);

    @Override
    public void signupAccount(IntercomCompany intercomCompany, IntercomUser intercomUser, CompanySignUpAttributes signUpAttributes) {
        LOGGER.debug("Intercom is not available; sign-up of {} not sent.", intercomCompany);
    }

    @Override
    public void updateCompanyAttributes(ByteString companyId, String csn, CompanyDynamicAttributes companyDynamicAttributes) {
        LOGGER.debug("Intercom is not available; attributes of company {} not sent.", csn);
    }

    @Override
    public void createUser(IntercomUser intercomUser, ByteString companyId) {
        LOGGER.debug("Intercom is not available; user {} not sent.", intercomUser);
    }

    @Override
    public void updateUser(IntercomUser intercomUser, ByteString companyId) {
        LOGGER.debug("Intercom is not available; user {} not sent.", intercomUser);
    }

    @Override
    public void deleteUser(IntercomUser intercomUser, ByteString companyId) {
        LOGGER.debug("Intercom is not available; user {} not sent.", intercomUser);
    }

    @Override
    public void createCompaniesWithUsers(List<CompanyWithUsers> companiesWithUsers) {
        LOGGER.debug("Intercom is not available; {} companies not sent.", companiesWithUsers.size());
    }

    @Override
    public void signupAccount(IntercomCompany intercomCompany, IntercomUser intercomUser, CompanySignUpAttributes signUpAttributes, Brand brand) {
        signupAccount(intercomCompany, intercomUser, signUpAttributes);
    }

    @Override
    public void updateCompanyAttributes(ByteString companyId, String csn, CompanyDynamicAttributes companyDynamicAttributes, Brand brand) {
        updateCompanyAttributes(companyId, csn, companyDynamicAttributes);
    }

    @Override
    public void createUser(IntercomUser intercomUser, ByteString companyId, Brand brand) {
        createUser(intercomUser, companyId);
    }

    @Override
    public void updateUser(IntercomUser intercomUser, ByteString companyId, Brand brand) {
        updateUser(intercomUser, companyId);
    }

    @Override
    public void deleteUser(IntercomUser intercomUser, ByteString companyId, Brand brand) {
        deleteUser(intercomUser, companyId);
    }

    @Override
    public void createCompaniesWithUsers(List<CompanyWithUsers> companiesWithUsers, Brand brand) {
        createCompaniesWithUsers(companiesWithUsers);
    }

    @Override
    public void publishScore(String accountId, NetPromoterScore netPromoterScore, String region, ConsoleUIType uiType, NpsProductType productType) {
        LOGGER.debug("The NPS service is not available; score of account {} not sent.", accountId);
    }

    @Override
    public void publishScoreOnPremise(String environmentId, NetPromoterScore netPromoterScore, String version, InetAddress host, Brand brand) {
        LOGGER.debug("The NPS service is not available; score of {} not sent.", environmentId);
    }

    @Override
    public void sendTicketToSF(SfCaseResource resource, boolean isPro) {
        LOGGER.warn("Salesforce is not available; the support ticket {} was not sent.", resource);
    }

    @Override
    public SignupOrigin getSupportedOrigin() {
        return SignupOrigin.SALES_PORTAL;
    }

    @Override
    public ExternalCompany get(String externalId) {
        throw new IllegalArgumentException("The sales portal is not available; no external company " + externalId + ".");
    }
}

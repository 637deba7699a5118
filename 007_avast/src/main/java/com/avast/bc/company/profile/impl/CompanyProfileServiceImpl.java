/*
 * Manages company profile edits. lockProfile marks a profile pending and saves it. updateProfile
 * checks the name for brand words, strips HTML from the name and address fields, checks the name
 * again, saves, reloads the company and publishes the reloaded copy. One HTML policy, built in the
 * constructor, serves every call.
 */
package com.avast.bc.company.profile.impl;

import com.avast.bc.company.impl.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.company.model.CompanyProfileState;
import com.avast.bc.company.profile.CompanyProfileService;
import com.avast.bc.company.profile.event.CompanyProfileUpdated;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import org.owasp.html.HtmlPolicyBuilder;
import org.owasp.html.PolicyFactory;

/**
 * Implementation of {@link CompanyProfileService}.
 * This class is responsible for the core company profile management and related operations.
 */
@Named
@SpringTransactional
public class CompanyProfileServiceImpl implements CompanyProfileService {
    private final PolicyFactory policy;
    private final CompanyDao companyDao;
    private final EventBus eventBus;

    @Inject
    public CompanyProfileServiceImpl(CompanyDao companyDao, EventBus eventBus) {
        // A builder with nothing allowed yields a policy that removes every HTML element, so only
        // text survives.
        this.policy = new HtmlPolicyBuilder().toFactory();
        this.companyDao = companyDao;
        this.eventBus = eventBus;

    }

    @Override
    public void lockProfile(Company company) {
        // Only the state changes on this path: there is no sanitizing, no name check and no event.
        company.setProfileState(CompanyProfileState.PENDING);
        companyDao.updateProfile(company);
    }

    @Override
    public Company updateProfile(Company company) {

        validateCompanyName(company);

        // Sanitizing can join text that tags had split: "AV<i>AST</i>" passes the first check but
        // becomes "AVAST", so the name must be checked again before saving.
        String sanitizedName = policy.sanitize(company.getName());
        String sanitizedCity = policy.sanitize(company.getCity());
        String sanitizedWebsite = policy.sanitize(company.getWebsite());
        String sanitizedPostalCode = policy.sanitize(company.getPostalCode());
        String sanitizedStreetLine1 = policy.sanitize(company.getStreetLine1());
        String sanitizedStreetLine2 = policy.sanitize(company.getStreetLine2());

        company.setName(sanitizedName);
        company.setCity(sanitizedCity);
        company.setWebsite(sanitizedWebsite);
        company.setPostalCode(sanitizedPostalCode);
        company.setStreetLine1(sanitizedStreetLine1);
        company.setStreetLine2(sanitizedStreetLine2);

        // Checks the name again as it will be stored.
        validateCompanyName(company);

        companyDao.updateProfile(company);

        // The company is reread after saving so that the returned and published object reflects
        // what the DAO stored, not the edited input.
        Company updatedCompany = companyDao.get(company.getId());
        notifyCompanyUpdated(updatedCompany);

        return updatedCompany;
    }

    private void notifyCompanyUpdated(Company company) {
        eventBus.publish(new CompanyProfileUpdated(company));
    }

    private void validateCompanyName(Company company) {
        // Upper-casing first makes the match case-insensitive, so "Avast Ltd" and "my avg" are
        // both rejected.
        if (containsBrandNameInString(company.getName().toUpperCase())) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodes.FORBIDDEN_COMPANY_NAME);
        }
    }

    private boolean containsBrandNameInString(String input) {
        // "AVAST" is rejected anywhere in the input, "AVG" only as a whole word.

        if (input.contains("AVAST")) {
            return true;
        }

        // Word boundaries treat letters, digits and underscore as word characters: "MY-AVG"
        // matches, while "AVGX" and "AVG_CO" do not.
        String pattern = "\\bAVG\\b";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(input);

        return m.find();
    }

}

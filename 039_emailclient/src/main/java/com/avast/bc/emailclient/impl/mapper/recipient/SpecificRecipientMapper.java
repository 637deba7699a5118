/*
 * Turns a `SpecificRecipient`'s literal addresses into email entries without any user lookup. Only
 * the locale has to be resolved. An explicit locale on the recipient wins; otherwise the locale of
 * the recipient's company is read from `CompanyService`.
 */
package com.avast.bc.emailclient.impl.mapper.recipient;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.emailclient.impl.mapper.email.LocaleEmail;
import com.avast.bc.emailclient.impl.recipient.SpecificRecipient;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SpecificRecipientMapper implements RecipientMapper<SpecificRecipient> {

    /**
     * Used only when the recipient carries no explicit locale.
     */
    private final CompanyService companyService;

    @Inject
    public SpecificRecipientMapper(CompanyService companyService) {
        this.companyService = companyService;
    }

    @Override
    public List<LocaleEmail> map(SpecificRecipient recipient) {
        List<LocaleEmail> localeEmails = Lists.newArrayList();
        for (String email : recipient.getIdentifier()) {
            // Resolved inside the loop, so with a company locale the company is fetched once per
            // address; every address gets the same locale.
            Locale locale = retrieveLocale(recipient);
            // Uses the two-argument constructor, so these entries carry no first name or surname.
            LocaleEmail localeEmail = new LocaleEmail(locale, email);
            localeEmails.add(localeEmail);
        }

        return localeEmails;
    }

    private Locale retrieveLocale(SpecificRecipient recipient) {
        if (recipient.getExplicitLocale().isPresent()) {
            return recipient.getExplicitLocale().get();
        }

        // Calling `get()` without a check is valid because the `SpecificRecipient` constructor
        // guarantees a company id whenever the explicit locale is absent.
        ByteString companyId = recipient.getCompanyId().get();
        Company company = companyService.get(companyId);
        return company.locale();
    }

}

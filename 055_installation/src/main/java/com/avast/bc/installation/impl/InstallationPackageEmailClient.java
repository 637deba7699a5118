/*
 * Sends the deploy email that gives recipients an installation download link on behalf of a
 * console user. It also supplies the localized deploy message text for a company. The company's
 * locale and brand choose the recipients' language, the sender alias, the resource bundle and the
 * built message. The sender's primary email is used as both the reply-to and the on-behalf
 * address. Company and user names are HTML-sanitized before they go into the template.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.company.model.Company;
import com.avast.bc.emailclient.EmailClient;
import com.avast.bc.emailclient.config.settings.EmailClientSettings;
import com.avast.bc.emailclient.impl.EmailSenderProvider;
import com.avast.bc.common.model.EmailMessageDto;
import com.avast.bc.user.UserNameUtil;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.platform.user.model.User;
import com.avast.bc.common.util.HtmlSanitizerUtil;
import com.avast.bc.common.util.Internationalization;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class InstallationPackageEmailClient {
    private static final String DEPLOY_TEMPLATE_NAME = "deploy";
    private static final String EMAIL_PROP_MESSAGE = "message";
    private static final String EMAIL_PROP_URL = "downloadUrl";
    private static final String EMAIL_BUTTON_DOWNLOAD = "deploy_button_download";
    private static final String RESOURCE_BUNDLE_NAME = "i18n.messages";
    private static final String RESOURCE_BUNDLE_NAME_AVG = "i18n.messages_avg";
    private static final String EMAIL_PROP_COMPANY_NAME = "companyName";
    private static final String EMAIL_PROP_EMAIL = "email";
    private static final String EMAIL_PROP_FULLNAME = "userFullName";
    private static final String EMAIL_DEPLOY_MESSAGE = "deploy_message";
    private static final String EMAIL_DEPLOY_FOOTER_MESSAGE = "deploy_footer_message";

    private final EmailClient emailClient;
    private final EmailClientSettings emailClientSettings;
    private final EmailSenderProvider emailSenderProvider;

    @Inject
    public InstallationPackageEmailClient(EmailClient emailClient, EmailClientSettings emailClientSettings, EmailSenderProvider emailSenderProvider) {
        this.emailClient = emailClient;
        this.emailClientSettings = emailClientSettings;
        this.emailSenderProvider = emailSenderProvider;
    }

    /**
     * The message, link and company must be non-null; the sender is dereferenced directly. The
     * subject, free-text message and recipient list come from the DTO. The download link becomes
     * the template's downloadUrl property.
     */
    public void sendEmail(User sender, EmailMessageDto emailMessageDto, String businessConsoleDownloadLink, Company company) {

        ArgumentAssertion.mustNotBeNull(emailMessageDto, "EmailMessageDto");
        ArgumentAssertion.mustNotBeNull(businessConsoleDownloadLink, "businessConsoleDownloadLink");
        ArgumentAssertion.mustNotBeNull(company, "Company");

        // One locale drives both the recipients' language and the on-behalf sender alias, so both
        // follow the company's settings rather than the user's.
        Locale companyLocale = company.locale();

        // Properties added with only a key carry no value here, unlike the message, URL, email,
        // company name and full name entries. The HTML template receives the company name and
        // reply-to display name only after sanitizing.
        emailClient.sendSafely(emailClient
                .newEmailMessageRequest()
                .toSpecificRecipients(emailMessageDto.getEmails(), companyLocale)
                .withSubjectText(emailMessageDto.getSubject())
                .withTemplate(DEPLOY_TEMPLATE_NAME)
                .withDefaultResourceBundleName(RESOURCE_BUNDLE_NAME)
                .withAvgResourceBundleName(RESOURCE_BUNDLE_NAME_AVG)
                .addProperty(EMAIL_PROP_MESSAGE, emailMessageDto.getMessage())
                .addProperty(EMAIL_PROP_URL, businessConsoleDownloadLink)
                .addProperty(EMAIL_BUTTON_DOWNLOAD)
                .addProperty(EMAIL_DEPLOY_FOOTER_MESSAGE)
                .addProperty(EMAIL_DEPLOY_MESSAGE)
                .addProperty(EMAIL_PROP_EMAIL, sender.getPrimaryEmail())
                .addProperty(EMAIL_PROP_COMPANY_NAME, HtmlSanitizerUtil.sanitize(company.getName()))
                .addProperty(EMAIL_PROP_FULLNAME, UserNameUtil.fullNameOrEmail(sender))
                .withFromText(emailSenderProvider.getOnBehalfAlias(companyLocale, sender.getPrimaryEmail(), company.getBrand()))
                .withReplyTo(sender.getPrimaryEmail())
                .withReplyToText(HtmlSanitizerUtil.sanitize(UserNameUtil.fullNameOrEmail(sender)))
                .build(company.getBrand()));
    }

    /**
     * Returns a one-entry map keyed "deploy_message". It holds the brand- and locale-specific
     * deploy text with every "${companyName}" placeholder replaced by the sanitized company name.
     */
    public Map<String, String> getTexts(Company company) {
        Map<String, String> texts = new HashMap<>();
        String localizedString = Internationalization.getLocalizedStringForBrand(RESOURCE_BUNDLE_NAME, RESOURCE_BUNDLE_NAME_AVG, EMAIL_DEPLOY_MESSAGE, company.locale(), company.getBrand());
        texts.put(EMAIL_DEPLOY_MESSAGE, localizedString.replace("${companyName}", HtmlSanitizerUtil.sanitize(company.getName())));
        return texts;
    }
}

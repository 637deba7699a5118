/*
 * Builds and sends the deployment email carrying a download link, and supplies the localized
 * deploy message text. sendEmail fills the deploy template from the i18n.messages bundle, using
 * the company's locale, the caller's subject, message and link, and the sender's identity.
 * getTexts reads the same deploy_message bundle entry and substitutes the company name into it.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.EmailMessageDto;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.util.HtmlSanitizerUtil;
import com.avast.bc.common.util.Internationalization;
import com.avast.bc.common.util.UserNameUtil;
import com.avast.bc.emailclient.EmailClient;
import com.avast.bc.emailclient.config.settings.EmailClientSettings;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class InstallationPackageEmailClient {

	/**
	 * Template name and property keys that the deploy template and the i18n.messages bundle must
	 * contain.
	 */
	private static final String DEPLOY_TEMPLATE_NAME = "deploy";
	private static final String EMAIL_PROP_MESSAGE = "message";
	private static final String EMAIL_PROP_URL = "downloadUrl";
	private static final String EMAIL_BUTTON_DOWNLOAD = "deploy_button_download";
	private static final String RESOURCE_BUNDLE_NAME = "i18n.messages";
	private static final String EMAIL_PROP_COMPANY_NAME = "companyName";
	private static final String EMAIL_PROP_EMAIL = "email";
	private static final String EMAIL_PROP_FULLNAME = "userFullName";
	private static final String EMAIL_DEPLOY_MESSAGE = "deploy_message";
	private static final String EMAIL_DEPLOY_FOOTER_MESSAGE = "deploy_footer_message";

	private final CompanyDao companyDao;
	private final EmailClient emailClient;
	private final EmailClientSettings emailClientSettings;

	@Inject
	public InstallationPackageEmailClient(final CompanyDao companyDao, EmailClient emailClient, EmailClientSettings emailClientSettings) {
		this.companyDao = companyDao;
		this.emailClient = emailClient;
		this.emailClientSettings = emailClientSettings;
	}

	public void sendEmail(final User sender, final EmailMessageDto emailMessageDto, final String businessConsoleDownloadLink, final ByteString companyId, final Company company) {
		// company is not asserted here, but it must also be non-null, since its locale and name
		// are read below.
		ArgumentAssertion.mustNotBeNull(emailMessageDto, "EmailMessageDto");
		ArgumentAssertion.mustNotBeNull(businessConsoleDownloadLink, "businessConsoleDownloadLink");
		ArgumentAssertion.mustNotBeNull(companyId, "CompanyId");

		// Recipients get the company's locale rather than the sender's, so every recipient
		// receives the same language.
		final Locale companyLocale = company.locale();

		emailClient.sendSafely(
				emailClient.newEmailMessageRequest()
				           .toSpecificRecipients(emailMessageDto.getEmails(), companyLocale)
				           .withSubjectText(emailMessageDto.getSubject())
				           .withTemplate(DEPLOY_TEMPLATE_NAME)
				           .withResourceBundleName(RESOURCE_BUNDLE_NAME)
				           .addProperty(EMAIL_PROP_MESSAGE, emailMessageDto.getMessage())
				           .addProperty(EMAIL_PROP_URL, businessConsoleDownloadLink)
				           .addProperty(EMAIL_BUTTON_DOWNLOAD)
				           .addProperty(EMAIL_DEPLOY_FOOTER_MESSAGE)
				           .addProperty(EMAIL_DEPLOY_MESSAGE)
				           .addProperty(EMAIL_PROP_EMAIL, sender.getPrimaryEmail())
				           .addProperty(EMAIL_PROP_COMPANY_NAME, HtmlSanitizerUtil.sanitize(company.getName()))
				           .addProperty(EMAIL_PROP_FULLNAME, UserNameUtil.fullNameOrEmail(sender))
				           .withFrom(emailClientSettings.getTemplateOnBehalf().getFrom())
				           .withFromText(MessageFormat.format(emailClientSettings.getTemplateOnBehalf().getFromAlias(), sender.getPrimaryEmail()))
				           .withReplyTo(sender.getPrimaryEmail())
				           .withReplyToText(HtmlSanitizerUtil.sanitize(UserNameUtil.fullNameOrEmail(sender)))
				           .build()
		);
	}

	public Map<String, String> getTexts(final Company company) {
		final Map<String, String> texts = new HashMap<>();
		// Replaces the literal ${companyName} placeholder in the company-locale text with the
		// sanitized name; the returned map always holds this single deploy_message entry.
		texts.put(EMAIL_DEPLOY_MESSAGE, Internationalization.getLocalizedString(RESOURCE_BUNDLE_NAME, EMAIL_DEPLOY_MESSAGE, company.locale()).replace("${companyName}", HtmlSanitizerUtil.sanitize(company.getName())));
		return texts;
	}
}

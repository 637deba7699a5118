/*
 * Sends one test email synchronously with a caller-supplied configuration, bypassing the queue and
 * retry logic. Each call creates and initialises a fresh dispatcher from that configuration and
 * wraps it in an EmailSender that is never started, used only for its builder. It maps a request
 * for the "test" template, with subject and body text taken from resource bundles, to an
 * EmailMessage and sends it directly. Every Exception, including failures while preparing the
 * message, is logged and reported as false.
 */
package com.avast.bc.emailclient.impl.sender;

import com.avast.bc.emailclient.config.settings.EmailClientSettings;
import com.avast.bc.emailclient.impl.EmailSenderProvider;
import com.avast.bc.emailclient.impl.letsusespringimplementation.EmailConfiguration;
import com.avast.bc.emailclient.impl.letsusespringimplementation.StandardEmailDispatcher;
import com.avast.bc.emailclient.impl.mapper.email.EmailMessageMapper;
import com.avast.bc.emailclient.impl.mapper.email.EmailMessageMapperProvider;
import com.avast.bc.emailclient.impl.sender.model.EmailMessage;
import com.avast.bc.emailclient.model.EmailClientException;
import com.avast.bc.emailclient.model.EmailMessageRequest;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends a test message synchronously with a given email configuration.
 *
 */
public class TestEmailSender {

    private final static Logger LOGGER = LoggerFactory.getLogger(TestEmailSender.class);

    private static final String TEMPLATE_NAME = "test";
    private static final String RESOURCE_BUNDLE = "i18n.messages";
    private static final String RESOURCE_BUNDLE_AVG = "i18n.messages_avg";
    /**
     * Bundle keys: the subject is resolved from the first, and the second is added as a message
     * property for the template.
     */
    private static final String KEY_SUBJECT = "smtp_subject";
    private static final String KEY_TEXT = "smtp_text";

    private final EmailClientSettings emailClientSettings;
    private final EmailMessageMapperProvider emailMessageMapperProvider;
    private final EmailSenderProvider emailSenderProvider;

    public TestEmailSender(EmailClientSettings emailClientSettings,
        EmailMessageMapperProvider emailMessageMapperProvider, EmailSenderProvider emailSenderProvider) {
        this.emailClientSettings = emailClientSettings;
        this.emailMessageMapperProvider = emailMessageMapperProvider;
        this.emailSenderProvider = emailSenderProvider;
    }

    public boolean sendTestEmail(String email, Locale locale, EmailConfiguration emailConfiguration, Brand brand) {
        // A new dispatcher per call keeps the test on the given configuration, not the one the
        // sending thread uses. init() must run before any send.
        final StandardEmailDispatcher standardEmailDispatcher = new StandardEmailDispatcher(emailConfiguration);
        standardEmailDispatcher.init();
        // start() is never called on this sender, so no background thread is created and the queue
        // stays unused.
        final EmailSender emailSender =
            new EmailSender(standardEmailDispatcher, emailClientSettings, new EmailQueueInMemory(1), emailSenderProvider);
        boolean valid;
        try {
            // Exactly one direct send with no retry. Anything thrown here or while preparing the
            // message makes the method return false.
            emailSender.getEmailDispatcher().send(emailSender.build(testEmailMessage(email, locale, emailConfiguration, brand)));
            valid = true;
        } catch (Exception e) {
            LOGGER.error("An error has occurred while sending test email.", e);
            valid = false;
        }
        return valid;
    }

    private EmailMessage testEmailMessage(String email, Locale locale, EmailConfiguration emailConfiguration,
        Brand brand) {
        // From and from-text come from the configuration's common values, so the builder's
        // fallback to the sender provider applies only when those are null.
        final EmailMessageRequest messageRequest = EmailMessageRequest.newInstance()
            .toSpecificRecipients(Collections.singletonList(email), locale)
            .withFrom(emailConfiguration.getCommonFrom())
            .withFromText(emailConfiguration.getCommonFromText())
            .withTemplate(TEMPLATE_NAME)
            .withDefaultResourceBundleName(RESOURCE_BUNDLE)
            .withAvgResourceBundleName(RESOURCE_BUNDLE_AVG)
            .withSubjectInResourceBundle(KEY_SUBJECT)
            .addProperty(KEY_TEXT)
            .build(brand);
        try {
            final EmailMessageMapper emailMessageMapper = emailMessageMapperProvider.getEmailMessageMapper(messageRequest);
            final List<EmailMessage> emailMessages = emailMessageMapper.map();
            // An empty mapping result is an error. When several messages come back, only the first
            // is sent.
            if (emailMessages.isEmpty()) {
                throw new BusinessConsoleException("No EmailMessage is present.");
            }
            return emailMessages.get(0);
        } catch (EmailClientException e) {
            // Wraps the mapping failure, and sendTestEmail's catch turns it into a logged false
            // result.
            throw new BusinessConsoleException("Unable to prepare email template.", e);
        }
    }
}

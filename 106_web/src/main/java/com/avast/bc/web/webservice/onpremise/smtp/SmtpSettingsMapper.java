/*
 * Converts SMTP configuration between stored company settings, the web-facing SmtpSettings and the
 * EmailConfiguration used to send mail. The web service reads settings through
 * map(CompanySettings), writes edits back through merge, and builds a send-time configuration
 * through map(SmtpSettings) for a test message. The protocol is stored as its enum constant name.
 */
package com.avast.bc.web.webservice.onpremise.smtp;

import com.avast.bc.emailclient.impl.letsusespringimplementation.EmailConfiguration;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.util.assertion.ArgumentAssertion;

import static org.springframework.util.StringUtils.hasText;

final class SmtpSettingsMapper {

    /**
     * The constructor always throws, so the class is only used through its static methods.
     */
    SmtpSettingsMapper() {
        throw new IllegalStateException("Are you sure you need it?;-)");
    }

    static SmtpSettings map(CompanySettings companySettings) {
        ArgumentAssertion.mustNotBeNull(companySettings, "companySettings");
        SmtpSettings smtpSetting = new SmtpSettings();
        smtpSetting.setHost(companySettings.getSmtpHost());
        smtpSetting.setPort(companySettings.getSmtpPort());
        smtpSetting.setSender(companySettings.getSmtpSenderEmail());
        smtpSetting.setSenderAlias(companySettings.getSmtpSenderAlias());
        // A null stored protocol leaves the protocol unset; a string matching no constant name
        // makes valueOf throw IllegalArgumentException.
        if (companySettings.getSmtpSslProtocol() != null) {
            smtpSetting.setSslProtocol(SslProtocol.valueOf(companySettings.getSmtpSslProtocol()));
        }

        // A username with an empty password reads back as no credentials.
        if (hasText(companySettings.getSmtpUsername()) && hasText(companySettings.getSmtpPassword())) {
            smtpSetting.setCredentials(new Credentials(companySettings.getSmtpUsername(),
                    companySettings.getSmtpPassword()));
        }
        return smtpSetting;
    }

    static void merge(CompanySettings companySettings, SmtpSettings smtpSettings) {
        ArgumentAssertion.mustNotBeNull(smtpSettings, "smtpSettings");
        ArgumentAssertion.mustNotBeNull(companySettings, "companySettings");

        companySettings.setSmtpHost(smtpSettings.getHost());
        companySettings.setSmtpPort(smtpSettings.getPort());
        companySettings.setSmtpSenderEmail(smtpSettings.getSender());
        companySettings.setSmtpSenderAlias(smtpSettings.getSenderAlias());
        // The protocol must be non-null here; TLS is stored as "TLS", which map(CompanySettings)
        // turns back into the constant.
        companySettings.setSmtpSslProtocol(smtpSettings.getSslProtocol().name());
        // Null credentials clear the stored login, but a blank username or password keeps the old
        // pair; for example, username "a" with password "" changes nothing.
        if (smtpSettings.getCredentials() == null) {
            companySettings.setSmtpUsername(null);
            companySettings.setSmtpPassword(null);
        } else {
            if (hasText(smtpSettings.getCredentials().getUsername()) && hasText(smtpSettings.getCredentials().getPassword())) {
                companySettings.setSmtpUsername(smtpSettings.getCredentials().getUsername());
                companySettings.setSmtpPassword(smtpSettings.getCredentials().getPassword());
            }
        }
    }

    static EmailConfiguration map(SmtpSettings smtpSettings) {
        EmailConfiguration emailConfiguration = new EmailConfiguration();
        emailConfiguration.setSmtpHost(smtpSettings.getHost());
        emailConfiguration.setPort(smtpSettings.getPort());
        emailConfiguration.setCommonFrom(smtpSettings.getSender());
        emailConfiguration.setCommonFromText(smtpSettings.getSenderAlias());
        // NONE or a null protocol turns on neither implicit SSL nor STARTTLS.
        if (SslProtocol.SSL.equals(smtpSettings.getSslProtocol())) {
            emailConfiguration.setSslEnabled(true);
        } else if (SslProtocol.TLS.equals(smtpSettings.getSslProtocol())) {
            emailConfiguration.setStartTls(true);
        }
        // Authentication stays "false" unless a complete username and password pair is copied
        // below.
        emailConfiguration.setMailSmtpAuth("false");
        if (smtpSettings.getCredentials() == null) {
            emailConfiguration.setUsername(null);
            emailConfiguration.setPassword(null);
        } else {
            if (hasText(smtpSettings.getCredentials().getUsername()) && hasText(smtpSettings.getCredentials().getPassword())) {
                emailConfiguration.setUsername(smtpSettings.getCredentials().getUsername());
                emailConfiguration.setPassword(smtpSettings.getCredentials().getPassword());
                emailConfiguration.setMailSmtpAuth("true");
            }
        }
        return emailConfiguration;
    }
}

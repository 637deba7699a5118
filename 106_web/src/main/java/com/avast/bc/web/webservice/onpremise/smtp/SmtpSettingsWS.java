package com.avast.bc.web.webservice.onpremise.smtp;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.emailclient.impl.letsusespringimplementation.EmailConfiguration;
import com.avast.bc.emailclient.impl.sender.TestEmailSender;
import com.avast.bc.event.SmtpSettingsChangedEvent;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Web service for reading, testing and updating SMTP settings.
 */
@Named
@SpringTransactional
@ApplicationService
public class SmtpSettingsWS {

    private final EventBus eventBus;
    private final CurrentSession currentSession;
    private final TestEmailSender testEmailSender;
    private final CompanySettingsProvider companySettingsProvider;
    private final CompanyService companyService;

    @Inject
    public SmtpSettingsWS(final EventBus eventBus,
                          final CurrentSession currentSession,
                          final TestEmailSender testEmailSender,
                          final CompanySettingsProvider companySettingsProvider,
                          final CompanyService companyService) {
        this.eventBus = eventBus;
        this.currentSession = currentSession;
        this.testEmailSender = testEmailSender;
        this.companySettingsProvider = companySettingsProvider;
        this.companyService = companyService;
    }

    /**
     * Read current SMTP settings of the given company.
     * <p/>
     * It requires <code>READ</code> permission on the company.
     */
    @ServiceOperation
    public SmtpSettings get(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class)
                            final ByteString companyId) {
        // The mapper rejects null settings through its argument assertion.
        CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);

        return SmtpSettingsMapper.map(companySettings);
    }

    /**
     * Update current SMTP settings of the given company.
     * <p/>
     * It publishes {@link SmtpSettingsChangedEvent}.
     * <p/>
     * It requires <code>UPDATE</code> permission on the company.
     */
    @ServiceOperation
    public void update(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class)
                      final ByteString companyId,
                      final SmtpSettings smtpSettings) {

        // Loads the stored settings and overwrites them with the request, so host, port, sender,
        // alias and protocol are always replaced.
        CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        SmtpSettingsMapper.merge(companySettings, smtpSettings);
        companySettingsProvider.update(companySettings);

        // Published only after the settings have been passed to the provider for update.
        eventBus.publish(new SmtpSettingsChangedEvent(companyId));
    }

    /**
     * Send test e-mail to address of the current user with the given e-mail settings.
     */
    @ServiceOperation
    public boolean test(final SmtpSettings smtpSettings) {
        // The recipient and locale come from the session user, not from the request.
        String email = currentSession.user().getPrimaryEmail();
        Locale locale = currentSession.user().getLocale();
        // The company, used only for its brand, is the session user's application account, not a
        // request parameter.
        ByteString companyId = IdUtil.idAsByteString(currentSession.user().getApplicationAccountId().getId());
        Company company = companyService.get(companyId);

        // Nothing is stored here; the settings are only turned into a sender configuration.
        EmailConfiguration emailConfiguration = SmtpSettingsMapper.map(smtpSettings);

        return testEmailSender.sendTestEmail(email, locale, emailConfiguration, company.getBrand());
    }

    /**
     * Test the new e-mail settings and if the e-mail is sent successfully then update the configuration. Return result
     * of the e-mail test.
     * <p/>
     * It requires <code>UPDATE</code> permission on the company.
     */
    @ServiceOperation
    public boolean testAndUpdate(@RequiredPermission(operation = AuthorizedOperation.UPDATE,
                                                     idInfo = Company.class) final ByteString companyId,
                                 final SmtpSettings smtpSettings) {
        // The update runs only after a successful test, and it goes through update itself, so it
        // also publishes the change event. The test mail carries the brand of the session user's
        // company, which need not be companyId.
        boolean ok = test(smtpSettings);
        if (ok) {
            update(companyId, smtpSettings);
        }
        return ok;
    }

}

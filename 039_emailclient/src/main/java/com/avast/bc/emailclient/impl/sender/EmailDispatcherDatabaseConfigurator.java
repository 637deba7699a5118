/*
 * Rebuilds the mail sender's dispatcher from settings, at start for the active company and again
 * whenever a SmtpSettingsChangedEvent names a company. Each rebuild creates a fresh
 * EmailConfiguration and StandardEmailDispatcher and swaps it into the shared EmailSender; a null
 * dispatcher is installed when no SMTP host is known. Company settings with a host take
 * precedence, and otherwise the application's smtp settings are tried. The constructor registers
 * the instance on the event bus, so change events are handled even before start runs.
 */
package com.avast.bc.emailclient.impl.sender;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.emailclient.config.settings.EmailClientSettings;
import com.avast.bc.emailclient.impl.EmailSenderProvider;
import com.avast.bc.emailclient.impl.letsusespringimplementation.EmailConfiguration;
import com.avast.bc.emailclient.impl.letsusespringimplementation.StandardEmailDispatcher;
import com.avast.bc.event.SmtpSettingsChangedEvent;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.sharding.global.GlobalShardingSettings;
import com.avast.business.config.DefaultSmartLifecycle;
import com.avast.business.eventbus.EventBus;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Points the email sender at the SMTP server stored in the settings of the console's company: when
 * the application starts and whenever those settings change. Until a company has an SMTP server,
 * the server of the application settings (email-client smtp) is used, if one is configured;
 * without any, emails are discarded.
 */
public class EmailDispatcherDatabaseConfigurator implements DefaultSmartLifecycle {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmailDispatcherDatabaseConfigurator.class);

    private static final String SSL = "SSL";
    private static final String TLS = "TLS";

    private final EmailSender emailSender;
    private final EmailSenderProvider emailSenderProvider;
    private final CompanyService companyService;
    private final EmailClientSettings emailClientSettings;
    private final CompanySettingsProvider companySettingsProvider;
    private final GlobalShardingSettings globalShardingSettings;
    private final ExecutionContextExecutor executionContextExecutor;

    /**
     * Changed only by start and stop; the dispatcher already installed stays in place after stop.
     */
    private volatile boolean running;

    public EmailDispatcherDatabaseConfigurator(EventBus eventBus, EmailSender emailSender, EmailSenderProvider emailSenderProvider,
                                               CompanyService companyService, EmailClientSettings emailClientSettings,
                                               CompanySettingsProvider companySettingsProvider,
                                               GlobalShardingSettings globalShardingSettings,
                                               ExecutionContextExecutor executionContextExecutor) {
        this.emailSender = emailSender;
        this.emailSenderProvider = emailSenderProvider;
        this.companyService = companyService;
        this.emailClientSettings = emailClientSettings;
        this.companySettingsProvider = companySettingsProvider;
        this.globalShardingSettings = globalShardingSettings;
        this.executionContextExecutor = executionContextExecutor;
        eventBus.subscribe(this);
    }

    @Override
    public void start() {
        // The company lookup and the first configuration run inside the global shard's execution
        // context. running turns true only after this call returns.
        executionContextExecutor.inExecutionContext(globalShardingSettings.shardContext(), () -> {
            Optional<Company> company = companyService.getActiveCompanyIfExists();
            if (company.isPresent()) {
                configure(company.get().getId());
            } else {
                configureFromApplicationSettings();
            }
        });
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Reconfigures for the company named by the event, whether or not the lifecycle is running.
     */
    @Subscribe
    public void smtpSettingsChanged(SmtpSettingsChangedEvent event) {
        configure(event.getCompanyId());
    }

    private void configure(ByteString companyId) {
        // A missing settings record or a blank host sends the flow to the application settings; a
        // host of only spaces also counts as blank for hasText.
        CompanySettings settings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        if (settings == null || !StringUtils.hasText(settings.getSmtpHost())) {
            configureFromApplicationSettings();
            return;
        }

        EmailConfiguration configuration = new EmailConfiguration();
        configuration.setSmtpHost(settings.getSmtpHost());
        configuration.setPort(settings.getSmtpPort());
        configuration.setCommonFrom(settings.getSmtpSenderEmail());
        configuration.setCommonFromText(settings.getSmtpSenderAlias());
        // The protocol text must match exactly: "SSL" selects implicit SSL over smtps and "TLS"
        // selects STARTTLS. Anything else, including "ssl" or null, leaves both off.
        if (SSL.equals(settings.getSmtpSslProtocol())) {
            configuration.setSslEnabled(true);
        } else if (TLS.equals(settings.getSmtpSslProtocol())) {
            configuration.setStartTls(true);
        }
        // Authentication is turned on only when both the username and the password have text; with
        // just one of them, the server is used without credentials.
        if (StringUtils.hasText(settings.getSmtpUsername()) && StringUtils.hasText(settings.getSmtpPassword())) {
            configuration.setUsername(settings.getSmtpUsername());
            configuration.setPassword(settings.getSmtpPassword());
            configuration.setMailSmtpAuth("true");
        }
        apply(configuration);
        // The provider's sender address and alias follow the company here; the
        // application-settings path below leaves the provider unchanged.
        emailSenderProvider.set(settings.getSmtpSenderEmail(), settings.getSmtpSenderAlias());
    }

    private void configureFromApplicationSettings() {
        EmailClientSettings.Smtp smtp = emailClientSettings.getSmtp();
        if (smtp == null || !StringUtils.hasText(smtp.getHost())) {
            // Clearing the dispatcher leaves later sends with none to use. This branch is also
            // reached when a company's SMTP host has been removed.
            LOGGER.info("No SMTP server is configured; emails will be discarded.");
            emailSender.setEmailDispatcher(null);
            return;
        }
        EmailConfiguration configuration = new EmailConfiguration();
        configuration.setSmtpHost(smtp.getHost());
        configuration.setPort(smtp.getPort());
        configuration.setProtocol(smtp.getProtocol());
        configuration.setUsername(smtp.getUsername());
        configuration.setPassword(smtp.getPassword());
        // The auth text is normalised to "true" or "false"; for example "TRUE" becomes "true" and
        // null becomes "false".
        configuration.setMailSmtpAuth(String.valueOf(Boolean.parseBoolean(smtp.getAuth())));
        apply(configuration);
    }

    /**
     * init runs before the dispatcher is handed to the sender, so it is ready for
     * createEmptyMessage and send as soon as it is installed.
     */
    private void apply(EmailConfiguration configuration) {
        StandardEmailDispatcher dispatcher = new StandardEmailDispatcher(configuration);
        dispatcher.init();
        emailSender.setEmailDispatcher(dispatcher);
        LOGGER.info("Emails are sent through [{}:{}].", configuration.getSmtpHost(), configuration.getPort());
    }
}

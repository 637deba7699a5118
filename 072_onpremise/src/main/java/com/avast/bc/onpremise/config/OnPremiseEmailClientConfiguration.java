/*
 * Wires the email sending beans: an EmailSender built on the shared EmailQueue bean, a
 * configurator that is handed that same sender, and a TestEmailSender that is given no queue at
 * all. Spring resolves every constructor argument by type, so the EmailSender bean is created
 * before the configurator that depends on it. All three beans share one EmailSenderProvider and
 * one EmailClientSettings instance.
 */
package com.avast.bc.onpremise.config;

import com.avast.bc.company.CompanyService;
import com.avast.bc.emailclient.config.settings.EmailClientSettings;
import com.avast.bc.emailclient.impl.EmailSenderProvider;
import com.avast.bc.emailclient.impl.mapper.email.EmailMessageMapperProvider;
import com.avast.bc.emailclient.impl.sender.EmailDispatcherDatabaseConfigurator;
import com.avast.bc.emailclient.impl.sender.EmailQueue;
import com.avast.bc.emailclient.impl.sender.EmailSender;
import com.avast.bc.emailclient.impl.sender.TestEmailSender;
import com.avast.bc.emailclient.impl.sender.model.EmailMessageAwareAttempt;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.sharding.global.GlobalShardingSettings;
import com.avast.business.eventbus.EventBus;
import com.avast.business.execution.executor.ExecutionContextExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OnPremiseEmailClientConfiguration {

    /**
     * The bean is registered under the name emailDispatcher. Its queue argument is the EmailQueue
     * bean, for example the in-memory one from InMemoryQueuesMapsConfiguration, so this sender and
     * every other holder of that bean work on one queue instance.
     */
    @Bean
    public EmailSender emailDispatcher(EmailClientSettings emailClientSettings,
                                       EmailQueue<EmailMessageAwareAttempt> messageQueue,
                                       EmailSenderProvider emailSenderProvider) {
        return new EmailSender(emailClientSettings, messageQueue, emailSenderProvider);
    }

    /**
     * The bean name says initializer while the type is a configurator. It receives the single
     * EmailSender bean above rather than a new instance, along with the event bus, company
     * service, both settings beans, global sharding settings and an executor, all resolved by
     * type.
     */
    @Bean
    public EmailDispatcherDatabaseConfigurator emailDispatcherDatabaseInitializer(EventBus eventBus,
                                                                                  EmailSender emailSender,
                                                                                  EmailSenderProvider emailSenderProvider,
                                                                                  CompanyService companyService,
                                                                                  EmailClientSettings emailClientSettings,
                                                                                  CompanySettingsProvider companySettingsProvider,
                                                                                  GlobalShardingSettings globalShardingSettings,
                                                                                  ExecutionContextExecutor executionContextExecutor) {
        return new EmailDispatcherDatabaseConfigurator(eventBus, emailSender, emailSenderProvider, companyService, emailClientSettings, companySettingsProvider, globalShardingSettings, executionContextExecutor);
    }

    /**
     * Unlike the dispatcher, this sender takes a message mapper provider and no queue.
     */
    @Bean
    public TestEmailSender testEmailSender(EmailClientSettings emailClientSettings,
                                           EmailMessageMapperProvider emailMessageMapperProvider,
                                           EmailSenderProvider emailSenderProvider) {
        return new TestEmailSender(emailClientSettings, emailMessageMapperProvider, emailSenderProvider);

    }

}

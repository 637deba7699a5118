/*
 * Under the on-premise Spring profile, registers in-process beans for the license revision cache,
 * pending event queue, client state storage, temporary data storage, email queue and security
 * token storage. Each takes its expiry or capacity from the constants below.
 */
package com.avast.bc.onpremise.config;

import com.avast.bc.core.plugin.GuavaLicenseRevisionCache;
import com.avast.bc.core.plugin.LicenseRevisionCache;
import com.avast.bc.emailclient.impl.sender.EmailQueue;
import com.avast.bc.emailclient.impl.sender.EmailQueueInMemory;
import com.avast.bc.emailclient.impl.sender.model.EmailMessageAwareAttempt;
import com.avast.bc.eventbus.async.impl.InMemoryPendingEventQueue;
import com.avast.bc.eventbus.async.impl.repository.PendingEventQueue;
import com.avast.bc.service.component.subscription.ClientStateStorage;
import com.avast.bc.service.component.subscription.GuavaClientStateStorage;
import com.avast.bc.tempdatastorage.TemporaryDataStorageService;
import com.avast.bc.tempdatastorage.impl.GuavaCacheTemporaryDataStorageService;
import com.avast.bc.web.validation.request.GuavaSecurityTokenStorage;
import com.avast.bc.web.validation.request.SecurityTokenStorage;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@Profile("on-premise")
public class InMemoryQueuesMapsConfiguration {

    private static final int LICENSE_REVISION_EXPIRATION_MINUTES = 60;
    /**
     * 24 * 60 gives 1440, one day in minutes. The security token expiry uses the same product.
     */
    private static final int CLIENT_STATE_STORAGE_EXPIRATION_MINUTES = 24 * 60;
    private static final int SECURITY_TOKEN_EXPIRATION_MINUTES = 24 * 60;

    /**
     * Both in-memory queues are built with a capacity of 1000.
     */
    private static final int PENDING_EVENT_CAPACITY = 1000;
    private static final int EMAIL_CLIENT_CAPACITY = 1000;

    @Bean
    public LicenseRevisionCache licenseRevisionCache() {
        return new GuavaLicenseRevisionCache(LICENSE_REVISION_EXPIRATION_MINUTES);
    }

    @Bean
    public PendingEventQueue pendingEventQueue() {
        return new InMemoryPendingEventQueue(PENDING_EVENT_CAPACITY);
    }

    @Bean
    public ClientStateStorage clientStateStorage() {
        return new GuavaClientStateStorage(CLIENT_STATE_STORAGE_EXPIRATION_MINUTES);
    }

    @Bean
    public TemporaryDataStorageService hazelcastTemporaryDataStorageService() {
        return new GuavaCacheTemporaryDataStorageService();
    }

    @Bean
    public EmailQueue<EmailMessageAwareAttempt> emailQueue() {
        // EmailQueueInMemory is returned as the generic EmailQueue of EmailMessageAwareAttempt
        // entries.
        return new EmailQueueInMemory(EMAIL_CLIENT_CAPACITY);
    }

    @Bean
    public SecurityTokenStorage securityTokenStorage() {
        return new GuavaSecurityTokenStorage(SECURITY_TOKEN_EXPIRATION_MINUTES);
    }

}

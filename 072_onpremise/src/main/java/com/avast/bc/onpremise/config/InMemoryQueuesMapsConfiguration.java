/*
 * Registers process-local, in-memory implementations of the caches, queues and token stores that
 * other beans look up by interface type. Each bean method passes one of the constants below to its
 * implementation's constructor, so changing a constant affects only the stores that use it. The
 * temporary data store is the one bean built with no argument.
 */
package com.avast.bc.onpremise.config;

import com.avast.bc.core.plugin.GuavaLicenseRevisionCache;
import com.avast.bc.core.plugin.LicenseRevisionCache;
import com.avast.bc.emailclient.impl.sender.EmailQueue;
import com.avast.bc.emailclient.impl.sender.EmailQueueInMemory;
import com.avast.bc.emailclient.impl.sender.model.EmailMessageAwareAttempt;
import com.avast.bc.service.component.subscription.ClientStateStorage;
import com.avast.bc.service.component.subscription.GuavaClientStateStorage;
import com.avast.bc.tempdatastorage.TemporaryDataStorageService;
import com.avast.bc.tempdatastorage.impl.GuavaCacheTemporaryDataStorageService;
import com.avast.bc.web.security.csrf.GuavaSecurityTokenStorage;
import com.avast.bc.eventbus.async.impl.InMemoryPendingEventQueue;
import com.avast.bc.eventbus.async.impl.repository.PendingEventQueue;
import com.avast.business.web.ui.security.SecurityTokenStorage;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * In-memory queues and maps of this process, in every mode.
 */
@Configuration
public class InMemoryQueuesMapsConfiguration {

    private static final int LICENSE_REVISION_EXPIRATION_MINUTES = 60;
    /**
     * 60 * 24 = 1440 minutes. Both security token stores below use this value, so changing it
     * changes both.
     */
    private static final int SECURITY_TOKEN_EXPIRATION_MINUTES = 60 * 24; // token expires after 24 hours
    /**
     * Holds the same 1440 as the token expiration but is a separate constant, so changing it
     * leaves token expiration alone.
     */
    private static final int CLIENT_STATE_STORAGE_EXPIRATION_MINUTES = 24 * 60;
    /**
     * This capacity and the email one are passed straight to their queue constructors and can be
     * sized independently.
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

    /**
     * The bean is registered as hazelcastTemporaryDataStorageService although it returns the Guava
     * cache implementation, so lookups by name must use that name.
     */
    @Bean
    public TemporaryDataStorageService hazelcastTemporaryDataStorageService() {
        return new GuavaCacheTemporaryDataStorageService();
    }

    /**
     * This is the queue the emailDispatcher bean in OnPremiseEmailClientConfiguration receives by
     * type, and as a singleton it is shared with every other user of this bean.
     */
    @Bean
    public EmailQueue<EmailMessageAwareAttempt> emailQueue() {
        return new EmailQueueInMemory(EMAIL_CLIENT_CAPACITY);
    }

    @Bean
    public SecurityTokenStorage securityTokenStorage() {
        return new GuavaSecurityTokenStorage(SECURITY_TOKEN_EXPIRATION_MINUTES);
    }

    /**
     * Security tokens of the Netty web transports (SecurityTokenProviderImpl, used at logout).
     */
    @Bean
    public com.avast.bc.web.validation.request.SecurityTokenStorage webSecurityTokenStorage() {
        // This SecurityTokenStorage type differs from the one above, so Spring injects each by its
        // own type. Both use the 1440-minute expiration.
        return new com.avast.bc.web.validation.request.GuavaSecurityTokenStorage(SECURITY_TOKEN_EXPIRATION_MINUTES);
    }


}

/*
 * Connection settings for the core-server RMI client, bound from properties under rmi.core-core.
 * They start from the shared default RMI settings, which are passed to the superclass constructor.
 */
package com.avast.bc.common.config.settings;

import com.avast.netty.rmi.client.RemoteConnectionConfiguration;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "rmi.core-core")
public class DataLocatedCoreServerRmiConnectionSettings extends RemoteConnectionConfiguration {

    private static final int RETRY_MAX_ATTEMPTS = 0;
    private static final long LOCAL_TIMEOUT_MILLIS = 120000L;


    @Inject
    public DataLocatedCoreServerRmiConnectionSettings(DefaultRmiConnectionSettings defaultRmiConnectionSettings) {
        super(defaultRmiConnectionSettings);

        // These overrides run in the constructor, before Spring Boot binds the rmi.core-core
        // properties, so explicit properties can still replace them. The timeout is 120000 ms, two
        // minutes.
        setRetryMaxAttempts(RETRY_MAX_ATTEMPTS);
        setLocalTimeoutMillis(LOCAL_TIMEOUT_MILLIS);
    }

}

package com.avast.bc.connector.config;

import com.avast.bc.security.encryption.KeyMaterial;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;

/**
 * A factory for creating HTTP health check validators - {@link HttpHealthCheckValidator}
 */
@Named
public class HttpHealthCheckValidatorFactory {

    /**
     * Used when the property is absent. 5000 becomes a 5 second connect and read timeout, and a
     * negative value turns off explicit timeouts in RestTemplateFactory.
     */
    @Value("${health-check.connection-timeout:5000}")
    private int connectionTimeoutDefault;

    private final RestTemplateFactory restTemplateFactory;

    @Inject
    public HttpHealthCheckValidatorFactory(
            RestTemplateFactory restTemplateFactory
    ) {
        this.restTemplateFactory = restTemplateFactory;
    }

    /**
     * Creation of a health check validator with a default properties
     *
     * @param keyStore   key storage for the client
     * @param trustStore key storage that contains all trusted servers
     * @return complete health check validator
     */
    public HttpHealthCheckValidator create(
            @Nullable KeyMaterial keyStore,
            @Nullable KeyMaterial trustStore
    ) {
        // Goes through the deprecated int overload, so the configured millisecond default is
        // converted there. A negative configured value means no explicit timeout.
        RestTemplate restTemplate = restTemplateFactory.create(keyStore, trustStore, connectionTimeoutDefault);
        return new HttpHealthCheckValidator(restTemplate);
    }

    /**
     * Creation of a health check validator with a specified properties
     *
     * @param keyStore   key storage for the client
     * @param trustStore key storage that contains all trusted servers
     * @return complete health check validator
     */
    public HttpHealthCheckValidator create(
            KeyMaterial keyStore,
            KeyMaterial trustStore,
            int connectionTimeout
    ) {
        // The timeout is in milliseconds and sets both the connect and the read timeout. A
        // negative value leaves the client defaults in place.
        RestTemplate restTemplate = restTemplateFactory.create(keyStore, trustStore, connectionTimeout);
        return new HttpHealthCheckValidator(restTemplate);
    }

    /**
     * Creation of a health check validator with a default properties
     *
     * @return complete health check validator
     */
    public HttpHealthCheckValidator create() {
        // With no key store there is no client certificate and no custom SSL context, and the
        // configured default timeout applies.
        return create(null, null);
    }
}

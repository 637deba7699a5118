package com.avast.bc.connector.config;

import com.avast.bc.http.BcHttpClientFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration for HTTP client
 */
@Configuration
public class HttpClientConfig {

    /**
     * Constructs Business Console HTTP client factory
     * @return Business Console HTTP client factory
     */
    @Bean
    public BcHttpClientFactory bcHttpClientFactory() {
        // Registered as a Spring bean, so under the default singleton scope one factory instance
        // is shared by every consumer in the context.
        return new BcHttpClientFactory();
    }

}

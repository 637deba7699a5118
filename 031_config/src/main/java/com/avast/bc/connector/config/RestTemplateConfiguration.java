/*
 * Exposes as a Spring bean the plain RestTemplate from RestTemplateFactory, built with no TLS
 * material and no timeout.
 */
package com.avast.bc.connector.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfiguration {

    @Bean
    public RestTemplate restTemplate(RestTemplateFactory restTemplateFactory) {
        return restTemplateFactory.create();
    }
}

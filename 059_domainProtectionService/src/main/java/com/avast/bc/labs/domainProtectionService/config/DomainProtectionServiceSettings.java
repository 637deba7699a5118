package com.avast.bc.labs.domainProtectionService.config;

import java.time.Duration;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Where the domain protection service answers lookups, and how long a company's lookup of a
 * domain is answered from the stored result.
 */
@Named
@ConfigurationProperties("connector.domain-protection")
public class DomainProtectionServiceSettings {
    private String endpointUrl = "http://domain-protection.example";

    private Duration resultValidity = Duration.ofDays(1);

    public String getEndpointUrl() {
        return endpointUrl;
    }

    /**
     * Plain concatenation, so the path needs a leading slash and the base URL no trailing one.
     */
    public String getEndpointUrl(String path) {
        return endpointUrl + path;
    }

    public void setEndpointUrl(String endpointUrl) {
        this.endpointUrl = endpointUrl;
    }

    public Duration getResultValidity() {
        return resultValidity;
    }

    public void setResultValidity(Duration resultValidity) {
        this.resultValidity = resultValidity;
    }
}

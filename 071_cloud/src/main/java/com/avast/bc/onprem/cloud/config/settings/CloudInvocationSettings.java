package com.avast.bc.onprem.cloud.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The cloud service that an on-premise console calls: the base URL that request paths are
 * appended to.
 */
@Named
@ConfigurationProperties("onpremise.cloud")
public class CloudInvocationSettings {

    private String endpointUrl = "https://business-cloud.example";

    public String getEndpointUrl() {
        return endpointUrl;
    }

    public void setEndpointUrl(String endpointUrl) {
        this.endpointUrl = endpointUrl;
    }
}

/*
 * Holds the service's base URL, bound from the connector.ip-info properties, and builds request
 * URLs from it.
 */
package com.avast.bc.connector.ipInfo;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties("connector.ip-info")
public class IpInfoSettings {
    private String endpointUrl = "http://ip-info.example";

    public String getEndpointUrl() {
        return endpointUrl;
    }

    /**
     * This joins the two strings as they are, so a trailing slash on the base URL gives a double
     * slash.
     */
    public String getEndpointUrl(String path) {
        return endpointUrl + path;
    }

    public void setEndpointUrl(String endpointUrl) {
        this.endpointUrl = endpointUrl;
    }
}

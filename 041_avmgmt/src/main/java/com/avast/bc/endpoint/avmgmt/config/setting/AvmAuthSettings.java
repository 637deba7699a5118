/*
 * Holds the global auth token bound from auth-prefixed properties, and names the request headers
 * that carry the account token and the global token.
 */
package com.avast.bc.endpoint.avmgmt.config.setting;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "auth")
public class AvmAuthSettings {

    public static final String HEADER_ACCOUNT_TOKEN = "X-Auth-Account-Token";
    public static final String HEADER_GLOBAL_AUTH_TOKEN = "X-Auth-Token";

    /**
     * Null until configured; no default is set.
     */
    private String globalAuthToken;

    public String getGlobalAuthToken() {
        return globalAuthToken;
    }

    public void setGlobalAuthToken(final String aGlobalAuthToken) {
        globalAuthToken = aGlobalAuthToken;
    }
}

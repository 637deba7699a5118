/*
 * Holds the CORS options bound from web.cors.* properties: a disable switch, the list of allowed
 * origins and whether credentials are allowed.
 */
package com.avast.bc.web.config.settings;

import java.util.List;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "web.cors")
public class CorsSettings {
    private boolean disabled = false;
    /**
     * Stays null until the setter or the two-argument constructor fills it.
     */
    private List<String> allowedOrigins;
    /**
     * Defaults to true, so credentials stay allowed unless a property turns them off.
     */
    private boolean allowCredentials = true;

    public CorsSettings() {
    }

    public CorsSettings(List<String> allowedOrigins, boolean allowCredentials) {
        this.allowedOrigins = allowedOrigins;
        this.allowCredentials = allowCredentials;
    }

    public List<String> getAllowedOrigins() {
        return allowedOrigins;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setAllowedOrigins(List<String> allowedOrigins) {
        this.allowedOrigins = allowedOrigins;
    }

    public boolean isAllowCredentials() {
        return allowCredentials;
    }

    public void setAllowCredentials(boolean allowCredentials) {
        this.allowCredentials = allowCredentials;
    }
}

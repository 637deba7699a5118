package com.avast.bc.onprem.bi.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Whether business-intelligence events are forwarded to the cloud. Enabled unless switched off.
 */
@Named
@ConfigurationProperties("onpremise.bi")
public class BusinessIntelligenceProxyConnectorSettings {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

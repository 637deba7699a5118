package com.avast.bc.service.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Bound from "testSupport.enabled". The test support operations refuse to run unless it is set to
 * true, so it stays off by default.
 */
@Configuration
@ConfigurationProperties(prefix = "test-support")
public class TestSupportSettings {

    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

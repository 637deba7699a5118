package com.avast.bc.featuretoggles.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Whether beta is switched on by configuration ("beta.active"), for every request. Off unless set.
 */
@Named
@ConfigurationProperties(prefix = "beta")
public class BetaSettings {

    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

/*
 * Spring Boot properties bound under the station prefix, holding one threshold expressed in epoch
 * milliseconds.
 */
package com.avast.bc.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "station")
public class StationSettings {

    /**
     * Stored as milliseconds since the Unix epoch, so any configured override must use
     * milliseconds rather than seconds.
     */
    private long safeZoneBrowserNotInstalledAfterMillis = 1504569600000L; // 5th September 2017

    public long getSafeZoneBrowserNotInstalledAfterMillis() {
        return safeZoneBrowserNotInstalledAfterMillis;
    }

    public void setSafeZoneBrowserNotInstalledAfterMillis(long safeZoneBrowserNotInstalledAfterMillis) {
        this.safeZoneBrowserNotInstalledAfterMillis = safeZoneBrowserNotInstalledAfterMillis;
    }
}

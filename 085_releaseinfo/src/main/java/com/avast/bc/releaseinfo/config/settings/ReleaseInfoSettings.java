package com.avast.bc.releaseinfo.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Settings for release info store.
 */
@Configuration
@ConfigurationProperties(prefix = "release-info")
public class ReleaseInfoSettings {

    /**
     * How often release info is refreshed from the provider; 0 disables refreshing.
     */
    private int refreshPeriodInMinutes = 60;

    public int getRefreshPeriodInMinutes() {
        return refreshPeriodInMinutes;
    }

    /**
     * Bound from releaseInfo.refreshPeriodInMinutes and read once at store startup. A negative
     * value makes the Timer reject the schedule.
     */
    public void setRefreshPeriodInMinutes(int refreshPeriodInMinutes) {
        this.refreshPeriodInMinutes = refreshPeriodInMinutes;
    }
}

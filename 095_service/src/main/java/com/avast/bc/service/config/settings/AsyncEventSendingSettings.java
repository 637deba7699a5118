/*
 * Binds retry, sleep and staleness limits for asynchronous event sending from properties under the
 * asyncEvents prefix. Each field keeps its default when no property is set. Binding goes through
 * the setter names, so the max-retry property is maxRetryCount whatever the setter's parameter is
 * called.
 */
package com.avast.bc.service.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "asyncEvents")
public class AsyncEventSendingSettings {

    /**
     * Defaults: a 5-second retry interval, 60 for the storage connect retry, 10 retries at most, a
     * 5-second maximum sleep and a 5-minute stale period.
     */
    private int retryIntervalInSeconds = 5;

    private int retryStorageConnectInSecond = 60;

    private int maxRetryCount = 10;

    private int maxSleepInSeconds = 5;

    private int stalePeriodInMinutes = 5;

    public int getRetryIntervalInSeconds() {
        return retryIntervalInSeconds;
    }

    public void setRetryIntervalInSeconds(int retryIntervalInSeconds) {
        this.retryIntervalInSeconds = retryIntervalInSeconds;
    }

    public int getRetryStorageConnectInSecond() {
        return retryStorageConnectInSecond;
    }

    public void setRetryStorageConnectInSecond(int retryStorageConnectInSecond) {
        this.retryStorageConnectInSecond = retryStorageConnectInSecond;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void setMaxRetryCount(int retryCount) {
        this.maxRetryCount = retryCount;
    }

    public int getMaxSleepInSeconds() {
        return maxSleepInSeconds;
    }

    public void setMaxSleepInSeconds(int maxSleepInSeconds) {
        this.maxSleepInSeconds = maxSleepInSeconds;
    }

    public int getStalePeriodInMinutes() {
        return stalePeriodInMinutes;
    }

    public void setStalePeriodInMinutes(int staleMinutes) {
        this.stalePeriodInMinutes = staleMinutes;
    }
}

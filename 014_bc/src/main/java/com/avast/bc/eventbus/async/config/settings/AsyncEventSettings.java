/*
 * Holds the tuning values for the asynchronous event bus. Spring Boot binds properties under the
 * async-event-bus prefix through the setters. Any property that is not set keeps the default
 * assigned in the constructor.
 */
package com.avast.bc.eventbus.async.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties("async-event-bus")
public class AsyncEventSettings {

    private int retryIntervalInSeconds;

    private int maxRetryCount;

    private int maxSleepInSeconds;

    /**
     * AsyncEventServiceImpl uses this both as the staleness window for the repository lookup and
     * as the cutoff in execute. An event whose last read is older than this many minutes is
     * skipped as expired.
     */
    private int stalePeriodInMinutes;

    private int initialEventDelayInSeconds;

    /**
     * Passed to the repository as the limit on how many events one getByIdAndStale lookup may
     * return.
     */
    private int maxNumberOfEventsInOneSelect;

    private int numberOfExecutorsThread;

    private int executorsMonitoringPeriodSeconds;

    private boolean recoverEvents;

    private int recoverPeriodInMinutes;

    /**
     * Age threshold read by AsyncEventRecoverImpl. With the default of 30 and the clock at T, the
     * recovery threshold it passes is T minus 1,800,000 ms.
     */
    private int recoverEventAfterMinutes;

    /**
     * These defaults are overwritten through the setters only when matching properties are bound.
     * Editing a value here therefore changes only deployments that leave that property unset.
     */
    public AsyncEventSettings() {
        this.retryIntervalInSeconds = 5;
        this.maxRetryCount = 2;
        this.maxSleepInSeconds = 5;
        this.stalePeriodInMinutes = 5;
        this.initialEventDelayInSeconds = 0;
        this.maxNumberOfEventsInOneSelect = 10;
        this.numberOfExecutorsThread = 2;
        this.executorsMonitoringPeriodSeconds = 15;
        this.recoverEvents = true;
        this.recoverPeriodInMinutes = 15;
        this.recoverEventAfterMinutes = 30;
    }

    public int getExecutorsMonitoringPeriodSeconds() {
        return executorsMonitoringPeriodSeconds;
    }

    public void setExecutorsMonitoringPeriodSeconds(int executorsMonitoringPeriodSeconds) {
        this.executorsMonitoringPeriodSeconds = executorsMonitoringPeriodSeconds;
    }

    public int getRetryIntervalInSeconds() {
        return retryIntervalInSeconds;
    }

    public void setRetryIntervalInSeconds(int retryIntervalInSeconds) {
        this.retryIntervalInSeconds = retryIntervalInSeconds;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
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

    public void setStalePeriodInMinutes(int stalePeriodInMinutes) {
        this.stalePeriodInMinutes = stalePeriodInMinutes;
    }

    public int getInitialEventDelayInSeconds() {
        return initialEventDelayInSeconds;
    }

    public void setInitialEventDelayInSeconds(int initialEventDelayInSeconds) {
        this.initialEventDelayInSeconds = initialEventDelayInSeconds;
    }

    public int getMaxNumberOfEventsInOneSelect() {
        return maxNumberOfEventsInOneSelect;
    }

    public void setMaxNumberOfEventsInOneSelect(int maxNumberOfEventsInOneSelect) {
        this.maxNumberOfEventsInOneSelect = maxNumberOfEventsInOneSelect;
    }

    public int getNumberOfExecutorsThread() {
        return numberOfExecutorsThread;
    }

    public void setNumberOfExecutorsThread(int numberOfExecutorsThread) {
        this.numberOfExecutorsThread = numberOfExecutorsThread;
    }

    public int getRecoverPeriodInMinutes() {
        return recoverPeriodInMinutes;
    }

    public void setRecoverPeriodInMinutes(int recoverPeriodInMinutes) {
        this.recoverPeriodInMinutes = recoverPeriodInMinutes;
    }

    public int getRecoverEventAfterMinutes() {
        return recoverEventAfterMinutes;
    }

    public void setRecoverEventAfterMinutes(int recoverEventAfterMinutes) {
        this.recoverEventAfterMinutes = recoverEventAfterMinutes;
    }

    public boolean isRecoverEvents() {
        return recoverEvents;
    }

    public void setRecoverEvents(boolean recoverEvents) {
        this.recoverEvents = recoverEvents;
    }
}

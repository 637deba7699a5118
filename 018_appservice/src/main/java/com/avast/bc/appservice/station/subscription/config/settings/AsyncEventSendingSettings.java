/*
 * Spring Boot binds the properties under the async-events prefix into these fields through the
 * public setters. Each field keeps its initializer as the default when its property is absent. The
 * time units are carried only by the field names, so callers must convert them themselves.
 */
package com.avast.bc.appservice.station.subscription.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "async-events")
public class AsyncEventSendingSettings{
	
	/**
	 * Default 5; bound from async-events.retry-interval-in-seconds under Spring Boot relaxed
	 * binding.
	 */
	private int retryIntervalInSeconds = 5;
	/**
	 * Default 60; the binding key follows the singular "Second" in the setter name, not "Seconds".
	 */
	private int retryStorageConnectInSecond = 60;

	/**
	 * Default 10; an int, so any negative or zero value set here is accepted unchecked.
	 */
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
}

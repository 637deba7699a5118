/*
 * Holds the tunable thresholds for risk checks. Spring binds them from properties under the
 * riskChecks prefix through the setters. Any property that isn't supplied keeps its field default.
 */
package com.avast.bc.riskcheck.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "riskChecks")
public class RiskCheckSettings {
	/**
	 * This threshold is in minutes, unlike the day-based thresholds below; the default is 30.
	 */
	private int numberOfMinutesAfterApproveToBeLucky = 30;
	/**
	 * Virus definitions have two tiers, with defaults of 14 days (primary) and 21 days
	 * (secondary).
	 */
	private int virusDbOutInDaysPrimary = 14;
	private int virusDbOutInDaysSecondary = 21;
	/**
	 * Device offline time has two tiers, with defaults of 14 days (primary) and 30 days
	 * (secondary).
	 */
	private int deviceOfflineInDaysPrimary = 14;
	private int deviceOfflineInDaysSecondary = 30;
	/**
	 * Client software has a single threshold with no secondary tier; the default is 21 days.
	 */
	private int clientSoftwareOutdatedInDays = 21;

	public int getNumberOfMinutesAfterApproveToBeLucky() {
		return numberOfMinutesAfterApproveToBeLucky;
	}

	/**
	 * The setters accept any int, including zero or negative values, and do not check that a
	 * secondary value exceeds its primary.
	 */
	public void setNumberOfMinutesAfterApproveToBeLucky(final int numberOfMinutesAfterApproveToBeLucky) {
		this.numberOfMinutesAfterApproveToBeLucky = numberOfMinutesAfterApproveToBeLucky;
	}

	public int getVirusDbOutInDaysPrimary() {
		return virusDbOutInDaysPrimary;
	}

	public void setVirusDbOutInDaysPrimary(final int virusDbOutInDaysPrimary) {
		this.virusDbOutInDaysPrimary = virusDbOutInDaysPrimary;
	}

	public int getVirusDbOutInDaysSecondary() {
		return virusDbOutInDaysSecondary;
	}

	public void setVirusDbOutInDaysSecondary(final int virusDbOutInDaysSecondary) {
		this.virusDbOutInDaysSecondary = virusDbOutInDaysSecondary;
	}

	public int getDeviceOfflineInDaysPrimary() {
		return deviceOfflineInDaysPrimary;
	}

	public void setDeviceOfflineInDaysPrimary(final int deviceOfflineInDaysPrimary) {
		this.deviceOfflineInDaysPrimary = deviceOfflineInDaysPrimary;
	}

	public int getDeviceOfflineInDaysSecondary() {
		return deviceOfflineInDaysSecondary;
	}

	public void setDeviceOfflineInDaysSecondary(final int deviceOfflineInDaysSecondary) {
		this.deviceOfflineInDaysSecondary = deviceOfflineInDaysSecondary;
	}

	public int getClientSoftwareOutdatedInDays() {
		return clientSoftwareOutdatedInDays;
	}

	public void setClientSoftwareOutdatedInDays(final int clientSoftwareOutdatedInDays) {
		this.clientSoftwareOutdatedInDays = clientSoftwareOutdatedInDays;
	}
}

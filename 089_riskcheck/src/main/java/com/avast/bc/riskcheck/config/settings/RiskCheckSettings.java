/*
 * Carries the day and minute thresholds for risk checks, which Spring Boot reads from
 * configuration keys under the risk-checks prefix. Each field starts at the default assigned here.
 * Binding replaces that value through the matching setter when a property is present, so a missing
 * key keeps the default.
 */
package com.avast.bc.riskcheck.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "risk-checks")
public class RiskCheckSettings {
    /**
     * Counted in minutes, unlike the other fields, which are in days; with relaxed binding a key
     * such as risk-checks.number-of-minutes-after-approve-to-be-lucky sets it.
     */
    private int numberOfMinutesAfterApproveToBeLucky = 30;
    /**
     * Primary and secondary form a pair of day thresholds; by default primary is 14 and secondary
     * is 21, and nothing in this class keeps primary below secondary when either is overridden.
     */
    private int virusDbOutInDaysPrimary = 14;
    private int virusDbOutInDaysSecondary = 21;
    private int deviceOfflineInDaysPrimary = 14;
    private int deviceOfflineInDaysSecondary = 21;
    private int clientSoftwareOutdatedInDays = 21;
    private int agentOutdatedInDays = 21;

    public int getNumberOfMinutesAfterApproveToBeLucky() {
        return numberOfMinutesAfterApproveToBeLucky;
    }

    /**
     * Binding goes through these public setters, so renaming one changes the property key it
     * accepts.
     */
    public void setNumberOfMinutesAfterApproveToBeLucky(int numberOfMinutesAfterApproveToBeLucky) {
        this.numberOfMinutesAfterApproveToBeLucky = numberOfMinutesAfterApproveToBeLucky;
    }

    public int getVirusDbOutInDaysPrimary() {
        return virusDbOutInDaysPrimary;
    }

    public void setVirusDbOutInDaysPrimary(int virusDbOutInDaysPrimary) {
        this.virusDbOutInDaysPrimary = virusDbOutInDaysPrimary;
    }

    public int getVirusDbOutInDaysSecondary() {
        return virusDbOutInDaysSecondary;
    }

    public void setVirusDbOutInDaysSecondary(int virusDbOutInDaysSecondary) {
        this.virusDbOutInDaysSecondary = virusDbOutInDaysSecondary;
    }

    public int getDeviceOfflineInDaysPrimary() {
        return deviceOfflineInDaysPrimary;
    }

    public void setDeviceOfflineInDaysPrimary(int deviceOfflineInDaysPrimary) {
        this.deviceOfflineInDaysPrimary = deviceOfflineInDaysPrimary;
    }

    public int getDeviceOfflineInDaysSecondary() {
        return deviceOfflineInDaysSecondary;
    }

    public void setDeviceOfflineInDaysSecondary(int deviceOfflineInDaysSecondary) {
        this.deviceOfflineInDaysSecondary = deviceOfflineInDaysSecondary;
    }

    public int getClientSoftwareOutdatedInDays() {
        return clientSoftwareOutdatedInDays;
    }

    public void setClientSoftwareOutdatedInDays(int clientSoftwareOutdatedInDays) {
        this.clientSoftwareOutdatedInDays = clientSoftwareOutdatedInDays;
    }

    public int getAgentOutdatedInDays() {
        return agentOutdatedInDays;
    }

    public void setAgentOutdatedInDays(int agentOutdatedInDays) {
        this.agentOutdatedInDays = agentOutdatedInDays;
    }
}

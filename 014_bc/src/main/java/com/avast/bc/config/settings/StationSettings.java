package com.avast.bc.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings related to stations.
 */
@Named
@ConfigurationProperties(prefix = "station")
public class StationSettings {

    /**
     * Automatic activation.
     */
    private boolean automaticActivation = false;

    /**
     * Number of days to check if activation system detects unactivated stations at the beginning
     */
    private int stationAwaitingActivationEventDaysPrimary = 3;

    /**
     * Number of days to check if activation system detects unactivated stations next time
     */
    private int stationAwaitingActivationEventDaysSecondary = 30;

    /**
     * Maximum number of days from last run, current setting is needed to specify maximum period of time we should account from when executing check for
     * stations awaiting activation.
     */
    private int stationAwaitingActivationEventMaxDays = 30;

    /**
     * Enable search for station duplicity after registration.
     */
    private boolean enableSearchForStationDuplicityAfterRegistration = true;

    private long safeZoneBrowserNotInstalledAfterMillis = 1504569600000L; // 5th September 2017

    /**
     * Defaults apply when the station prefix gives no value: automatic activation off, duplicity
     * search on.
     */
    public boolean isAutomaticActivation() {
        return automaticActivation;
    }

    public void setAutomaticActivation(boolean automaticActivation) {
        this.automaticActivation = automaticActivation;
    }

    public int getStationAwaitingActivationEventDaysPrimary() {
        return stationAwaitingActivationEventDaysPrimary;
    }

    /**
     * No range check is made, so zero or negative day counts are stored as given. The defaults are
     * 3 for the primary window and 30 for the secondary one.
     */
    public void setStationAwaitingActivationEventDaysPrimary(int stationAwaitingActivationEventDaysPrimary) {
        this.stationAwaitingActivationEventDaysPrimary = stationAwaitingActivationEventDaysPrimary;
    }

    public int getStationAwaitingActivationEventDaysSecondary() {
        return stationAwaitingActivationEventDaysSecondary;
    }

    public void setStationAwaitingActivationEventDaysSecondary(int stationAwaitingActivationEventDaysSecondary) {
        this.stationAwaitingActivationEventDaysSecondary = stationAwaitingActivationEventDaysSecondary;
    }

    public int getStationAwaitingActivationEventMaxDays() {
        return stationAwaitingActivationEventMaxDays;
    }

    /**
     * Caps the look-back of a check however long ago the last run was. The default of 30 matches
     * the secondary window.
     */
    public void setStationAwaitingActivationEventMaxDays(int stationAwaitingActivationEventMaxDays) {
        this.stationAwaitingActivationEventMaxDays = stationAwaitingActivationEventMaxDays;
    }

    public boolean isEnableSearchForStationDuplicityAfterRegistration() {
        return enableSearchForStationDuplicityAfterRegistration;
    }

    public void setEnableSearchForStationDuplicityAfterRegistration(boolean enableSearchForStationDuplicityAfterRegistration) {
        this.enableSearchForStationDuplicityAfterRegistration = enableSearchForStationDuplicityAfterRegistration;
    }

    public long getSafeZoneBrowserNotInstalledAfterMillis() {
        return safeZoneBrowserNotInstalledAfterMillis;
    }

    public void setSafeZoneBrowserNotInstalledAfterMillis(long safeZoneBrowserNotInstalledAfterMillis) {
        this.safeZoneBrowserNotInstalledAfterMillis = safeZoneBrowserNotInstalledAfterMillis;
    }
}

/*
 * Holds trial timing settings that Spring Boot binds from properties under the billing.trial
 * prefix; a field keeps its default when no property is set.
 */
package com.avast.bc.billing.trial.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "billing.trial")
public class TrialSettings {

    /**
     * Trial length in days, 30 unless overridden.
     */
    private int trialLengthDays = 30;

    /**
     * Grace period lengths in days, kept separately for up-front and pay-as-you-go billing; both
     * default to 14.
     */
    private int gracePeriodLengthDaysUpFront = 14;
    private int gracePeriodLengthDaysPayAsYouGo = 14;

    public int getGracePeriodLengthDaysUpFront() {
        return gracePeriodLengthDaysUpFront;
    }

    public void setGracePeriodLengthDaysUpFront(int gracePeriodLengthDaysUpFront) {
        this.gracePeriodLengthDaysUpFront = gracePeriodLengthDaysUpFront;
    }

    public int getTrialLengthDays() {
        return trialLengthDays;
    }

    public void setTrialLengthDays(int trialLengthDays) {
        this.trialLengthDays = trialLengthDays;
    }

    public int getGracePeriodLengthDaysPayAsYouGo() {
        return gracePeriodLengthDaysPayAsYouGo;
    }

    public void setGracePeriodLengthDaysPayAsYouGo(int gracePeriodLengthDaysPayAsYouGo) {
        this.gracePeriodLengthDaysPayAsYouGo = gracePeriodLengthDaysPayAsYouGo;
    }
}

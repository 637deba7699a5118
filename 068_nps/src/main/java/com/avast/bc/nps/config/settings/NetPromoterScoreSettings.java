/*
 * Holds the day counts that shape survey periods. They are bound from properties under the
 * net-promoter-score prefix, and the defaults apply when a property is unset.
 */
package com.avast.bc.nps.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "net-promoter-score")
public class NetPromoterScoreSettings {
    /**
     * Days added to the company creation time to get the base date that every period is measured
     * from.
     */
    private int delayIntervalDays = 5;
    /**
     * Offset from the base date to the start of period 0 only; later periods ignore it.
     */
    private int firstPromptInDays = 30;
    private int daysToAnswer = 30;
    /**
     * Spacing in days between period starts, counted from the base date rather than from the
     * previous period's end.
     */
    private int surveyPeriodDays = 182;

    public int getDelayIntervalDays() {
        return delayIntervalDays;
    }

    public void setDelayIntervalDays(int delayIntervalDays) {
        this.delayIntervalDays = delayIntervalDays;
    }

    public int getFirstPromptInDays() {
        return firstPromptInDays;
    }

    public void setFirstPromptInDays(int firstPromptInDays) {
        this.firstPromptInDays = firstPromptInDays;
    }

    public int getDaysToAnswer() {
        return daysToAnswer;
    }

    public void setDaysToAnswer(int daysToAnswer) {
        this.daysToAnswer = daysToAnswer;
    }

    public int getSurveyPeriodDays() {
        return surveyPeriodDays;
    }

    public void setSurveyPeriodDays(int surveyPeriodDays) {
        this.surveyPeriodDays = surveyPeriodDays;
    }
}

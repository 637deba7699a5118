/*
 * Builds the sequence of survey periods for a company from the settings. Period 0 starts after the
 * delay and first-prompt days have passed since company creation. Each later period is computed
 * from the shared base date rather than from the previous period, so starts do not drift. Every
 * period lasts daysToAnswer days.
 */
package com.avast.bc.nps.impl;

import com.avast.bc.nps.config.settings.NetPromoterScoreSettings;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class NpsPeriodFactory {
    private final NetPromoterScoreSettings netPromoterScoreSettings;

    @Inject
    public NpsPeriodFactory(NetPromoterScoreSettings netPromoterScoreSettings) {
        this.netPromoterScoreSettings = netPromoterScoreSettings;
    }

    NpsPeriod firstPeriod(Instant companyCreation) {
        // With defaults and creation at day 0, the base date is day 5 and period 0 runs from day
        // 35 to day 65.
        Instant initialDate = companyCreation.plus(netPromoterScoreSettings.getDelayIntervalDays(), ChronoUnit.DAYS);
        Instant periodStart = initialDate.plus(netPromoterScoreSettings.getFirstPromptInDays(), ChronoUnit.DAYS);
        Instant periodEnd = periodStart.plus(netPromoterScoreSettings.getDaysToAnswer(), ChronoUnit.DAYS);

        return new NpsPeriod(initialDate, 0, periodStart, periodEnd);
    }

    NpsPeriod nextPeriod(NpsPeriod npsPeriod) {
        int periodNumber = npsPeriod.getPeriodNumber() + 1;

        Instant initialInstant = npsPeriod.getInitialDate();
        // Period n starts at the base date plus n times surveyPeriodDays; with defaults, period 1
        // starts on day 187, and firstPromptInDays plays no part.
        Instant periodStart = shiftStartBySettingsInUtc(initialInstant, periodNumber);

        Instant periodEnd = periodStart.plus(netPromoterScoreSettings.getDaysToAnswer(), ChronoUnit.DAYS);

        return new NpsPeriod(initialInstant, periodNumber, periodStart, periodEnd);
    }

    private Instant shiftStartBySettingsInUtc(Instant initialInstant, int periodNumber) {
        LocalDateTime initialDateTime = LocalDateTime.ofInstant(initialInstant, ZoneId.of("UTC"));
        // Days are added to a UTC date-time, so each day is exactly 24 hours and the start keeps
        // the base date's time of day.
        LocalDateTime periodStartDateTime = initialDateTime.plusDays(periodNumber * netPromoterScoreSettings.getSurveyPeriodDays());

        return periodStartDateTime.toInstant(ZoneOffset.UTC);
    }
}

/*
 * Fixed set of mute lengths, each holding a calendar Period that is exposed as a TemporalAmount.
 */
package com.avast.bc.riskcheck;

import java.time.Period;
import java.time.temporal.TemporalAmount;

public enum RiskCheckMutePeriod {
    ONE_DAY(Period.ofDays(1)),
    ONE_WEEK(Period.ofWeeks(1)),
    TWO_WEEKS(Period.ofWeeks(2)),
    /**
     * Month and year periods are calendar-based, so their span in days depends on the date they
     * are added to.
     */
    ONE_MONTH(Period.ofMonths(1)),
    THREE_MONTHS(Period.ofMonths(3)),
    ONE_YEAR(Period.ofYears(1)),
    CENTURY(Period.ofYears(100));

    private final TemporalAmount temporalAmount;

    RiskCheckMutePeriod(TemporalAmount temporalAmount) {
        this.temporalAmount = temporalAmount;
    }

    public TemporalAmount getTemporalAmount() {
        return temporalAmount;
    }
}

/*
 * Maps a report time frame to the bucket size of its timeline: THIS_YEAR to months,
 * LAST_THREE_MONTHS to weeks, and every other frame to days.
 */
package com.avast.bc.report.common.granularity;

import com.avast.bc.time.TimeFrame;
import com.avast.bc.util.assertion.ArgumentAssertion;

public enum Granularity {
    DAYS, WEEKS, MONTHS;

    public static Granularity forTimeFrame(TimeFrame timeFrame) {
        ArgumentAssertion.mustNotBeNull(timeFrame, "timeFrame");

        switch (timeFrame) {
            case THIS_YEAR:
                return MONTHS;
            case LAST_THREE_MONTHS:
                return WEEKS;
            default:
                return DAYS;
        }
    }
}

/*
 * Static helper that computes percentages for reports.
 */
package com.avast.bc.report.common;

import com.avast.bc.util.assertion.ArgumentAssertion;

public class NumberUtil {

    private NumberUtil() {
        throw new IllegalStateException("Despicable Me, http://www.csfd.cz/film/263442-ja-padouch/prehled/");
    }

    /**
     * Returns count as a float percentage of totalCount, and 0 when the total is zero; for
     * example, 1 of 3 gives about 33.33.
     */
    public static float percent(long count, long totalCount) {
        ArgumentAssertion.mustNotBeNegative(count, "count");
        ArgumentAssertion.mustNotBeNegative(totalCount, "totalCount");

        if (count == 0 || totalCount == 0) {
            return 0;
        }

        return (count * 100f) / totalCount;
    }
}

/*
 * Snapshot of detection counts per shield, plus an infected-device count, with derived totals. The
 * constructor sums the four shield counts into summaryCount and turns each shield count into a
 * percentage of that sum using NumberUtil.percent. Only the counts are read from JSON, so the
 * total and the percentages are recomputed on deserialization rather than read back. Equality and
 * hashing use the counts only, since the percentages follow from them. REPORT_ID identifies the
 * report.
 */
package com.avast.bc.report.infection.model;

import com.avast.bc.report.common.NumberUtil;
import com.avast.bc.report.common.model.ReportDto;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class ThreatsOverview implements ReportDto {

    public static final String REPORT_ID = "ThreatsOverview";

    /**
     * Sum of the four shield counts. infectedDeviceCount is a separate figure and is not part of
     * this sum.
     */
    private final int summaryCount;
    private final int infectedDeviceCount;
    private final int detectedByWebShieldCount;
    private final int detectedByFileShieldCount;
    private final int detectedByMailShieldCount;
    private final int detectedByBehaviorShieldCount;
    /**
     * Each percent is the matching shield count's share of summaryCount, fixed at construction.
     */
    private final float detectedByWebShieldPercent;
    private final float detectedByFileShieldPercent;
    private final float detectedByMailShieldPercent;
    private final float detectedByBehaviorShieldPercent;

    /**
     * Takes no summaryCount or percent arguments, because both are derived in the constructor
     * body.
     */
    @JsonCreator
    public ThreatsOverview(
            @JsonProperty("infectedDeviceCount") int infectedDeviceCount,
            @JsonProperty("detectedByWebShieldCount") int detectedByWebShieldCount,
            @JsonProperty("detectedByFileShieldCount") int detectedByFileShieldCount,
            @JsonProperty("detectedByMailShieldCount") int detectedByMailShieldCount,
            @JsonProperty("detectedByBehaviorShieldCount") int detectedByBehaviorShieldCount
    ) {
        ArgumentAssertion.mustNotBeNegative(infectedDeviceCount, "infectedDeviceCount");
        ArgumentAssertion.mustNotBeNegative(detectedByFileShieldCount, "infectedDeviceCount");
        ArgumentAssertion.mustNotBeNegative(detectedByFileShieldCount, "detectedByFileShieldCount");
        ArgumentAssertion.mustNotBeNegative(detectedByMailShieldCount, "detectedByMailShieldCount");
        ArgumentAssertion.mustNotBeNegative(detectedByBehaviorShieldCount, "detectedByBehaviorShieldPercent");

        // The sum must be assigned before the percent lines, because they read this field; if it
        // were assigned later, every percent would be computed against 0. Example: web 6, file 2,
        // mail 0 and behavior 2 give a summaryCount of 10.
        this.summaryCount = detectedByWebShieldCount + detectedByFileShieldCount + detectedByMailShieldCount + detectedByBehaviorShieldCount;
        this.infectedDeviceCount = infectedDeviceCount;
        this.detectedByWebShieldCount = detectedByWebShieldCount;
        this.detectedByFileShieldCount = detectedByFileShieldCount;
        this.detectedByMailShieldCount = detectedByMailShieldCount;
        this.detectedByBehaviorShieldCount = detectedByBehaviorShieldCount;

        // Continuing the example, the web share is NumberUtil.percent(6, 10) and the mail share is
        // NumberUtil.percent(0, 10). When all counts are zero, each call gets a total of 0, and
        // the result then depends on NumberUtil.percent.
        this.detectedByWebShieldPercent = NumberUtil.percent(detectedByWebShieldCount, summaryCount);
        this.detectedByFileShieldPercent = NumberUtil.percent(detectedByFileShieldCount, summaryCount);
        this.detectedByMailShieldPercent = NumberUtil.percent(detectedByMailShieldCount, summaryCount);
        this.detectedByBehaviorShieldPercent = NumberUtil.percent(detectedByBehaviorShieldCount, summaryCount);
    }

    public int getSummaryCount() {
        return summaryCount;
    }

    public int getInfectedDeviceCount() {
        return infectedDeviceCount;
    }

    public int getDetectedByWebShieldCount() {
        return detectedByWebShieldCount;
    }

    public int getDetectedByFileShieldCount() {
        return detectedByFileShieldCount;
    }

    public int getDetectedByMailShieldCount() {
        return detectedByMailShieldCount;
    }

    public float getDetectedByWebShieldPercent() {
        return detectedByWebShieldPercent;
    }

    public float getDetectedByFileShieldPercent() {
        return detectedByFileShieldPercent;
    }

    public float getDetectedByMailShieldPercent() {
        return detectedByMailShieldPercent;
    }

    public int getDetectedByBehaviorShieldCount() {
        return detectedByBehaviorShieldCount;
    }

    public float getDetectedByBehaviorShieldPercent() {
        return detectedByBehaviorShieldPercent;
    }

    /**
     * The percent fields are left out of hash and equality because they are computed from the
     * counts included here, so equal counts imply equal percents.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(summaryCount, infectedDeviceCount, detectedByWebShieldCount, detectedByFileShieldCount, detectedByMailShieldCount, detectedByBehaviorShieldCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ThreatsOverview other = (ThreatsOverview) obj;
        return
                Objects.equal(this.summaryCount, other.summaryCount) &&
                        Objects.equal(this.infectedDeviceCount, other.infectedDeviceCount) &&
                        Objects.equal(this.detectedByWebShieldCount, other.detectedByWebShieldCount) &&
                        Objects.equal(this.detectedByFileShieldCount, other.detectedByFileShieldCount) &&
                        Objects.equal(this.detectedByMailShieldCount, other.detectedByMailShieldCount) &&
                        Objects.equal(this.detectedByBehaviorShieldCount, other.detectedByBehaviorShieldCount);
    }

    /**
     * Unlike equals, this text includes the derived percentages.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("summaryCount", summaryCount)
                .add("infectedDeviceCount", infectedDeviceCount)
                .add("detectedByWebShieldCount", detectedByWebShieldCount)
                .add("detectedByFileShieldCount", detectedByFileShieldCount)
                .add("detectedByMailShieldCount", detectedByMailShieldCount)
                .add("detectedByBehaviorShieldCount", detectedByBehaviorShieldCount)
                .add("detectedByWebShieldPercent", detectedByWebShieldPercent)
                .add("detectedByFileShieldPercent", detectedByFileShieldPercent)
                .add("detectedByMailShieldPercent", detectedByMailShieldPercent)
                .add("detectedByBehaviorShieldPercent", detectedByBehaviorShieldPercent)
                .toString();
    }

    @Override
    public String getReportId() {
        return REPORT_ID;
    }
}

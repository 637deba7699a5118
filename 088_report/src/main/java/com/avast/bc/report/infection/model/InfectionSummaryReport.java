/*
 * Aggregates up to six separate infection sub-reports into one read-only object. A caller gets a
 * Builder, passes each sub-report to addReport, and then calls build. addReport checks the runtime
 * type of each object and stores it in the matching slot. Any slot never filled stays null in the
 * built report, so getters may return null. The class does not override equals or hashCode, so two
 * reports are equal only when they are the same instance.
 */
package com.avast.bc.report.infection.model;

import com.google.common.base.Objects;

/**
 * Report that is composed of all available Infection Reports
 */
public class InfectionSummaryReport {

    /**
     * Each of these six fields may be null, depending on which reports were given to the builder.
     */
    private final TopThreats topThreats;
    private final ThreatTypes threatTypes;
    private final ThreatsOverview threatsOverview;
    private final ThreatActionTypes threatActionTypes;
    private final TopInfectedDevices topInfectedDevices;
    private final ShieldActivityOverTime shieldActivityOverTime;

    /**
     * Private constructor => use builder
     */
    private InfectionSummaryReport(
        TopThreats topThreats,
        ThreatTypes threatTypes,
        ThreatsOverview threatsOverview,
        ThreatActionTypes threatActionTypes,
        TopInfectedDevices topInfectedDevices,
        ShieldActivityOverTime shieldActivityOverTime
    ) {
        this.topThreats = topThreats;
        this.threatTypes = threatTypes;
        this.threatsOverview = threatsOverview;
        this.threatActionTypes = threatActionTypes;
        this.topInfectedDevices = topInfectedDevices;
        this.shieldActivityOverTime = shieldActivityOverTime;
    }

    /**
     * Each call returns a fresh Builder with all slots empty.
     */
    public static Builder builder() {
        return new Builder();
    }

    public TopThreats getTopThreats() {
        return topThreats;
    }

    public ThreatTypes getThreatTypes() {
        return threatTypes;
    }

    public ThreatsOverview getThreatsOverview() {
        return threatsOverview;
    }

    public ThreatActionTypes getThreatActionTypes() {
        return threatActionTypes;
    }

    public TopInfectedDevices getTopInfectedDevices() {
        return topInfectedDevices;
    }

    public ShieldActivityOverTime getShieldActivityOverTime() {
        return shieldActivityOverTime;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                      .add("threatTypes", threatTypes)
                      .add("threatsOverview", threatsOverview)
                      .add("topInfectedDevices", topInfectedDevices)
                      .add("shieldActivityOverTime", shieldActivityOverTime)
                      .toString();
    }

    /**
     * Builder producing {@link InfectionSummaryReport}
     */
    public static class Builder {

        /**
         * Slots start null and are filled one at a time by addReport.
         */
        private TopThreats topThreats;
        private ThreatTypes threatTypes;
        private ThreatsOverview threatsOverview;
        private ThreatActionTypes threatActionTypes;
        private TopInfectedDevices topInfectedDevices;
        private ShieldActivityOverTime shieldActivityOverTime;

        /**
         * Can be: ShieldActivityOverTime, TopInfectedDevices, ThreatTypes, TopThreats, ThreatsOverview,
         * ThreatActionTypes; anything else is ignored
         */
        public Builder addReport(Object report) {
            //todo improve builder
            if (report instanceof ThreatsOverview) {
                // Types are tested in the order written, and the first match wins. A null report
                // matches none of the types, so the builder is left unchanged. Adding a second
                // report of the same type replaces the first. For example, adding ThreatTypes A
                // and then ThreatTypes B leaves B in the slot.
                this.threatsOverview = (ThreatsOverview) report;
            } else if (report instanceof ShieldActivityOverTime) {
                this.shieldActivityOverTime = (ShieldActivityOverTime) report;
            } else if (report instanceof ThreatTypes) {
                this.threatTypes = (ThreatTypes) report;
            } else if (report instanceof TopInfectedDevices) {
                this.topInfectedDevices = (TopInfectedDevices) report;
            } else if (report instanceof TopThreats) {
                this.topThreats = (TopThreats) report;
            } else if (report instanceof ThreatActionTypes) {
                this.threatActionTypes = (ThreatActionTypes) report;
            }
            // Returning the same builder lets calls be chained, as in
            // builder().addReport(a).addReport(b).build().
            return this;
        }

        public InfectionSummaryReport build() {
            // The builder is not cleared, so build can be called again. Reports added later affect
            // only the results of later builds.
            return new InfectionSummaryReport(topThreats, threatTypes, threatsOverview, threatActionTypes, topInfectedDevices, shieldActivityOverTime);
        }
    }
}

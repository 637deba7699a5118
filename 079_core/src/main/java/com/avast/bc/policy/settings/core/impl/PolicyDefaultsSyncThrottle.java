/*
 * Configures the inherited throttle valve for policy-defaults sync with a start time, a clock and
 * three calm-window settings. Callers then ask it per station through
 * hasStationACalmTimeForDefaults.
 */
package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.policy.settings.core.config.settings.PolicySettings;
import com.avast.bc.station.model.Station;
import com.avast.bc.throttle.AbstractThrottleValveHandler;

import java.lang.management.ManagementFactory;
import java.time.Clock;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PolicyDefaultsSyncThrottle extends AbstractThrottleValveHandler {

    @Inject
    public PolicyDefaultsSyncThrottle(
            Clock clock,
            PolicySettings policySettings) {
        // The start time is the JVM's real start time from the runtime MXBean, so the calm windows
        // are measured from process start.
        super(ManagementFactory.getRuntimeMXBean().getStartTime(), clock,
                policySettings.getCalmScopeLengthMinutes(),
                policySettings.getCalmGapAfterStartMinutes(),
                policySettings.getScopesForCalmerRelease());
    }

    /**
     * Takes the start time as an argument instead of reading the MXBean, which lets it run with a
     * fixed time.
     */
    public PolicyDefaultsSyncThrottle(
            long jvmStartTime,
            Clock clock,
            PolicySettings policyResolvingSettings) {
        super(jvmStartTime, clock, policyResolvingSettings.getCalmScopeLengthMinutes(),
                policyResolvingSettings.getCalmGapAfterStartMinutes(),
                policyResolvingSettings.getScopesForCalmerRelease());
    }

    /**
     * Returns the inherited isThrottled result keyed by the station's id, so the decision depends
     * only on that id.
     */
    public boolean hasStationACalmTimeForDefaults(Station station) {
        return this.isThrottled(station.getId());
    }
}

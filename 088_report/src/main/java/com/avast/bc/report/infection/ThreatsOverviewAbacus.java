/*
 * Summarizes threat events into a ThreatsOverview: the number of distinct stations that sent at
 * least one detected or blocked event, plus per-shield counts of infected items. count passes each
 * event's station and items to a private counter that exists only for that call. The counter's
 * totals then become the constructor arguments. The time frame, zone offset and first-day-of-week
 * arguments are not used.
 */
package com.avast.bc.report.infection;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.product.antivirus.model.DetectionSource;
import com.avast.bc.product.antivirus.model.InfectedItemSnapshot;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.infection.model.ThreatsOverview;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Named;

@Named
public class ThreatsOverviewAbacus extends AbstractReportAbacus<ThreatsOverview> {

    @Override
    public Set<Class<? extends CompanyEvent>> eventTypes() {
        return Sets.newHashSet(Arrays.asList(StationThreatDetectedEvent.class, StationThreatBlockedEvent.class));
    }

    @Override
    public ReportGroup group() {
        return ReportGroup.THREATS;
    }

    @Override
    public ThreatsOverview count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        ThreatsOverviewCounter counter = new ThreatsOverviewCounter();

        streamOfEvents(events, StationThreatDetectedEvent.class).forEach(e -> counter.addThreats(e.getStation(), e.getInfectedItems()));
        streamOfEvents(events, StationThreatBlockedEvent.class).forEach(e -> counter.addThreats(e.getStation(), e.getInfectedItems()));

        // Arguments are positional, in the order stations, web, file, mail, behaviour; they must
        // stay aligned with the ThreatsOverview constructor.
        return new ThreatsOverview(counter.getStationsCount(), counter.getDetectedByWebShieldCount(), counter.getDetectedByFileShieldCount(), counter.getDetectedByMailShieldCount(), counter.getDetectedByBehaviourShieldCount());
    }

    /**
     * Mutable tally created fresh in each count call, so no state carries over from one report to
     * the next.
     */
    private static final class ThreatsOverviewCounter {
        /**
         * Holds station ids rather than a counter, so a station reported by several events counts
         * once. Events from stations A, A and B give a station count of 2.
         */
        private Set<ByteString> stations = Sets.newHashSet();
        /**
         * Shield counts are ints and count infected items, not events.
         */
        private int detectedByWebShieldCount;
        private int detectedByFileShieldCount;
        private int detectedByMailShieldCount;
        private int detectedByBehaviourShieldCount;

        public void addThreats(StationSnapshot station, List<InfectedItemSnapshot> infectedItems) {
            // The station is recorded before the items are checked, so an event with an empty item
            // list still adds its station.
            addStation(station.getId());

            for (InfectedItemSnapshot infectedItem : infectedItems) {
                // Same source mapping as the shield timeline: SCAN_TASK and SHIELD_FILESYSTEM both
                // count as file shield, and any other source is not counted. Items from
                // SHIELD_EMAIL, SHIELD_EMAIL and SHIELD_BEHAVIOR give mail 2 and behaviour 1.
                if (infectedItem.getDetectionSource() == DetectionSource.SHIELD_WEB) {
                    incrementDetectedByWebShieldCount();
                } else if (infectedItem.getDetectionSource() == DetectionSource.SCAN_TASK || infectedItem.getDetectionSource() == DetectionSource.SHIELD_FILESYSTEM) {
                    incrementDetectedByFileShieldCount();
                } else if (infectedItem.getDetectionSource() == DetectionSource.SHIELD_EMAIL) {
                    incrementDetectedByMailShieldCount();
                } else if (infectedItem.getDetectionSource() == DetectionSource.SHIELD_BEHAVIOR) {
                    incrementDetectedByBehaviourShieldCount();
                }
            }
        }

        public int getStationsCount() {
            return stations.size();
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

        public int getDetectedByBehaviourShieldCount() {
            return detectedByBehaviourShieldCount;
        }

        public void addStation(ByteString id) {
            this.stations.add(id);
        }

        public void incrementDetectedByWebShieldCount() {
            this.detectedByWebShieldCount += 1;
        }

        public void incrementDetectedByFileShieldCount() {
            this.detectedByFileShieldCount += 1;
        }

        public void incrementDetectedByMailShieldCount() {
            this.detectedByMailShieldCount += 1;
        }

        public void incrementDetectedByBehaviourShieldCount() {
            this.detectedByBehaviourShieldCount += 1;
        }
    }
}

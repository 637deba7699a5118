/*
 * Ranks threats by infected-item name across detected and blocked events and returns at most ten
 * of them. A private counter keeps one Threat per name. It creates the Threat on first sight with
 * the reporting station's id and adds a station occurrence on each later sight. Finally the
 * Threats are sorted in reverse natural order and cut to the limit.
 */
package com.avast.bc.report.infection;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.product.antivirus.model.InfectedItemSnapshot;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.infection.model.Threat;
import com.avast.bc.report.infection.model.TopThreats;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Named;

@Named
public class TopThreatsAbacus extends AbstractReportAbacus<TopThreats> {

    /**
     * Instance field rather than static, so each instance has its own copy of the limit.
     */
    private final int TOP_N_THREATS = 10;

    @Override
    public Set<Class<? extends CompanyEvent>> eventTypes() {
        return Sets.newHashSet(Arrays.asList(StationThreatDetectedEvent.class, StationThreatBlockedEvent.class));
    }

    @Override
    public ReportGroup group() {
        return ReportGroup.THREATS;
    }

    @Override
    public TopThreats count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        ThreatsCounter threatsCounter = new ThreatsCounter();

        streamOfEvents(events, StationThreatDetectedEvent.class).forEach(event -> threatsCounter.increaseCounter(event.getStation(), event.getInfectedItems()));
        streamOfEvents(events, StationThreatBlockedEvent.class).forEach(event -> threatsCounter.increaseCounter(event.getStation(), event.getInfectedItems()));

        List<Threat> sortedNThreats = threatsCounter.asDescendingList(TOP_N_THREATS);

        return new TopThreats(sortedNThreats);
    }

    private static final class ThreatsCounter {
        /**
         * Keyed by infected-item name, so items of the same name from any station merge into one
         * Threat.
         */
        private final Map<String, Threat> threats;

        private ThreatsCounter() {
            this.threats = Maps.newHashMap();
        }

        List<Threat> asDescendingList(int limit) {
            // A negative limit is rejected; a zero limit yields an empty list.
            ArgumentAssertion.mustNotBeNegative(limit, "limit");

            // Sorting in reverse natural order relies on Threat being Comparable, with the ranking
            // rule defined there. Ties follow HashMap iteration order, which is unspecified.
            return threats
                    .values()
                    .stream()
                    .sorted(Collections.reverseOrder())
                    .limit(limit)
                    .collect(Collectors.toList());
        }

        void increaseCounter(StationSnapshot station, List<InfectedItemSnapshot> infectedItems) {
            // Both arguments are checked before any map change, so a null input leaves the counter
            // untouched.
            ArgumentAssertion.mustNotBeNull(station, "station");
            ArgumentAssertion.mustNotBeNull(infectedItems, "infectedItems");

            for (InfectedItemSnapshot infectedItem : infectedItems) {
                // Each item of the same event is counted separately. Items named X, X and Y from
                // station S create X, add one more occurrence of X on S, then create Y.
                Threat threat = threats.get(infectedItem.getName());
                if (threat == null) {
                    // Stored under the new Threat's name, which the lookup above expects to equal
                    // the item's name.
                    Threat newThreat = Threat.newOccurrence(infectedItem.getName(), station.getId());
                    threats.put(newThreat.getName(), newThreat);
                } else {
                    threat.addOccurrenceOnStation(station.getId());
                }
            }
        }
    }

}

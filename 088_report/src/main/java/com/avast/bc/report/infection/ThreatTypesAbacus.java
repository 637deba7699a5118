/*
 * Counts infected items by infection type across threat-detected and threat-blocked events. A
 * counter created from all InfectionType values receives one increment per infected item, and
 * ThreatTypes is then built from it. The time frame, zone offset and first-day-of-week arguments
 * are not read, so the result depends only on the events passed in.
 */
package com.avast.bc.report.infection;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.product.antivirus.model.InfectedItemSnapshot;
import com.avast.bc.product.antivirus.model.InfectionType;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ObjectCounter;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.infection.model.ThreatTypes;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.google.common.collect.Sets;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Named;

@Named
public class ThreatTypesAbacus extends AbstractReportAbacus<ThreatTypes> {

    @Override
    public Set<Class<? extends CompanyEvent>> eventTypes() {
        return Sets.newHashSet(Arrays.asList(StationThreatDetectedEvent.class, StationThreatBlockedEvent.class));
    }

    @Override
    public ReportGroup group() {
        return ReportGroup.THREATS;
    }

    @Override
    public ThreatTypes count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        // Created from every InfectionType value up front, not as an empty counter, before any
        // item is counted.
        ObjectCounter<InfectionType> infectionTypeCounter = ObjectCounter.newInitializedInstance(InfectionType.values());

        // Both event types go through setupCounter into the same counter, so their counts are
        // summed together.
        streamOfEvents(events, StationThreatDetectedEvent.class).forEach(event -> setupCounter(infectionTypeCounter, event.getInfectedItems()));
        streamOfEvents(events, StationThreatBlockedEvent.class).forEach(event -> setupCounter(infectionTypeCounter, event.getInfectedItems()));

        return ThreatTypes.fromObjectCounter(infectionTypeCounter);
    }

    /**
     * Adds one per item under its infection type. For example, items typed A, A, B add 2 to A and
     * 1 to B; an empty list changes nothing.
     */
    private void setupCounter(ObjectCounter<InfectionType> infectionTypeCounter, List<InfectedItemSnapshot> infectedItems) {
        infectedItems.forEach(ii -> infectionTypeCounter.increment(ii.getInfectionType()));
    }
}

/*
 * Counts infected items by the action type recorded on each one, across threat-detected and
 * threat-blocked events alike. The counter is created from all ActionType values before any event
 * is read, and is then converted into ThreatActionTypes. The time frame, zone offset and
 * first-day-of-week arguments play no part in the result.
 */
package com.avast.bc.report.infection;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.product.antivirus.model.ActionType;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ObjectCounter;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.infection.model.ThreatActionTypes;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.google.common.collect.Sets;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Named;

@Named
public class ThreatActionTypeAbacus extends AbstractReportAbacus<ThreatActionTypes> {

    @Override
    public Set<Class<? extends CompanyEvent>> eventTypes() {
        return Sets.newHashSet(Arrays.asList(StationThreatDetectedEvent.class, StationThreatBlockedEvent.class));
    }

    @Override
    public ReportGroup group() {
        return ReportGroup.THREATS;
    }

    @Override
    public ThreatActionTypes count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        // Built from every ActionType value up front instead of starting empty; each infected item
        // then adds one under its own type.
        ObjectCounter<ActionType> actionTypeCounter = ObjectCounter.newInitializedInstance(ActionType.values());

        // Counting is per infected item, not per event. An event with three items adds three to
        // the totals, split by each item's action type.
        streamOfEvents(events, StationThreatDetectedEvent.class).forEach(event -> event.getInfectedItems()
                .forEach(iis -> actionTypeCounter.increment(iis.getActionType())));

        // Blocked events add to the same counter as detected events, so the totals mix both.
        streamOfEvents(events, StationThreatBlockedEvent.class).forEach(event -> event.getInfectedItems()
                .forEach(iis -> actionTypeCounter.increment(iis.getActionType())));

        return ThreatActionTypes.fromObjectCounter(actionTypeCounter);
    }
}

/*
 * Builds a time-bucketed count of infected items per protection shield. count creates a timeline
 * for the requested interval, zone offset and first day of week. It then feeds every
 * threat-detected and threat-blocked event into the bucket matching that event's timestamp, where
 * each infected item adds to at most one shield counter. The filled timeline is returned as
 * "ShieldActivityOverTime" with the timeline's own granularity.
 */
package com.avast.bc.report.infection;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.product.antivirus.model.DetectionSource;
import com.avast.bc.product.antivirus.model.InfectedItemSnapshot;
import com.avast.bc.report.common.AbstractOverTimeAbacus;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.common.Timeline;
import com.avast.bc.report.common.granularity.TimelineCreatorRegistry;
import com.avast.bc.report.common.model.ActivityOverTime;
import com.avast.bc.report.infection.model.ShieldsActivity;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.google.common.collect.Sets;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ShieldActivityOverTimeAbacus extends AbstractOverTimeAbacus<ShieldsActivity> {

    @Inject
    public ShieldActivityOverTimeAbacus(TimelineCreatorRegistry timelineCreatorRegistry) {
        super(timelineCreatorRegistry);
    }

    @Override
    public Set<Class<? extends CompanyEvent>> eventTypes() {
        // The two event types that count reads; both expose a station timestamp and a list of
        // infected items.
        return Sets.newHashSet(Arrays.asList(StationThreatDetectedEvent.class, StationThreatBlockedEvent.class));
    }

    @Override
    public ReportGroup group() {
        return ReportGroup.THREATS;
    }

    @Override
    public ActivityOverTime<ShieldsActivity> count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        // ShieldsActivity::empty supplies the starting value for the timeline's buckets, which
        // setupCounters later changes in place.
        Timeline<ShieldsActivity> timeline = createTimeline(timeFrameInterval, zoneOffset, firstDayOfWeek, ShieldsActivity::empty);

        // Detected and blocked events feed the same counters, so each bucket's totals combine both
        // kinds of event.
        streamOfEvents(events, StationThreatDetectedEvent.class).forEach(event -> setupCounters(timeline, event.getInfectedItems(), event.getTimestamp()));
        streamOfEvents(events, StationThreatBlockedEvent.class).forEach(event -> setupCounters(timeline, event.getInfectedItems(), event.getTimestamp()));

        return new ActivityOverTime<>("ShieldActivityOverTime", timeline.getGranularity(), timeline);
    }

    private void setupCounters(Timeline<ShieldsActivity> timeline, List<InfectedItemSnapshot> infectedItems, long eventTimestamp) {
        // The bucket is looked up once per event, so every item of one event is counted in the
        // bucket of that event's timestamp.
        ShieldsActivity shieldsActivity = timeline.get(eventTimestamp);
        for (InfectedItemSnapshot infectedItem : infectedItems) {
            // The sources map onto four counters, and both SCAN_TASK and SHIELD_FILESYSTEM count
            // as the file shield. Any other source is skipped. For example, items from SHIELD_WEB,
            // SCAN_TASK and SHIELD_FILESYSTEM add 1 to web and 2 to file.
            if (infectedItem.getDetectionSource() == DetectionSource.SHIELD_WEB) {
                shieldsActivity.incrementWebShieldCount();
            } else if (infectedItem.getDetectionSource() == DetectionSource.SCAN_TASK || infectedItem.getDetectionSource() == DetectionSource.SHIELD_FILESYSTEM) {
                shieldsActivity.incrementFileShieldCount();
            } else if (infectedItem.getDetectionSource() == DetectionSource.SHIELD_EMAIL) {
                shieldsActivity.incrementMailShieldCount();
            } else if (infectedItem.getDetectionSource() == DetectionSource.SHIELD_BEHAVIOR) {
                shieldsActivity.incrementBehaviorShieldCount();
            }
        }
    }
}

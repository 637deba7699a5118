/*
 * Base for abacuses whose result is an ActivityOverTime, giving subclasses a helper that builds an
 * empty timeline for a reporting interval. The interval's time frame selects a Granularity, the
 * injected registry supplies the creator for that granularity, and the creator returns a Timeline
 * with one initializer value per period, which the subclass then fills from events.
 */
package com.avast.bc.report.common;

import com.avast.bc.report.common.granularity.Granularity;
import com.avast.bc.report.common.granularity.TimelineCreator;
import com.avast.bc.report.common.granularity.TimelineCreatorRegistry;
import com.avast.bc.report.common.model.ActivityOverTime;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;

import java.time.ZoneOffset;

/**
 * Used as abstraction for activity over time abacuses.
 */
public abstract class AbstractOverTimeAbacus<T> extends AbstractReportAbacus<ActivityOverTime<T>> {
    private final TimelineCreatorRegistry timelineCreatorRegistry;

    public AbstractOverTimeAbacus(TimelineCreatorRegistry timelineCreatorRegistry) {
        this.timelineCreatorRegistry = timelineCreatorRegistry;
    }

    protected TimelineCreatorRegistry getTimelineCreatorRegistry() {
        return timelineCreatorRegistry;
    }

    /**
     * Example: a THIS_YEAR interval maps to MONTHS, so the monthly creator builds one point per
     * calendar month.
     */
    protected Timeline<T> createTimeline(TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek,
        TimelineCreator.Initializer<T> initializer) {
        Granularity granularity = Granularity.forTimeFrame(timeFrameInterval.getTimeFrame());
        TimelineCreator timelineCreator = timelineCreatorRegistry.get(granularity);
        if (timelineCreator == null) {
            throw new IllegalStateException(String.format("Unsupported granularity [%s]!", granularity));
        }
        return timelineCreator.create(timeFrameInterval, zoneOffset, firstDayOfWeek, initializer);
    }
}

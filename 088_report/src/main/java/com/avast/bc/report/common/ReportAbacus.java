package com.avast.bc.report.common;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.report.common.model.ReportDto;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;

import java.time.ZoneOffset;
import java.util.List;
import java.util.Set;

/**
 * Counts company events and their attributes to resulting statistic. Such counters should implement this interface to
 * be usable in various appliances.
 */
public interface ReportAbacus<T extends ReportDto> {

    /**
     * Event classes this abacus consumes; the registry unions them per group.
     */
    Set<Class<? extends CompanyEvent>> eventTypes();

    ReportGroup group();

    /**
     * Builds one report for the interval, with buckets aligned to the given offset and first day
     * of week.
     */
    T count(List<CompanyEventWithMetadata> events,
            TimeFrameInterval interval,
            ZoneOffset zoneOffset,
            FirstDayOfWeek firstDayOfWeek);

}

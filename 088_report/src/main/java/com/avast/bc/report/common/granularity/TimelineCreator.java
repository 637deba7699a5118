/*
 * Contract for building an empty timeline at one granularity; the registry indexes implementations
 * by granularity().
 */
package com.avast.bc.report.common.granularity;

import com.avast.bc.report.common.Timeline;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;

import java.time.ZoneOffset;

public interface TimelineCreator {

    Granularity granularity();

    <T> Timeline<T> create(TimeFrameInterval timeFrameInterval,
                           ZoneOffset zoneOffset,
                           FirstDayOfWeek firstDayOfWeek,
                           Initializer<T> initializer);

    /**
     * Supplies the starting value of one point; creators call it once per point.
     */
    interface Initializer<T> {
        T emptyValues();
    }
}

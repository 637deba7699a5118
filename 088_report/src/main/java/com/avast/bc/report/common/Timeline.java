/*
 * Ordered map from each timeline point's start millis to the point and its per-period value, so
 * that a timestamp can be mapped to the period that contains it.
 */
package com.avast.bc.report.common;

import com.avast.bc.report.common.granularity.Granularity;
import com.avast.bc.report.common.model.Pair;
import com.avast.bc.report.infection.model.TimelinePoint;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.NavigableMap;
import java.util.stream.Collectors;

/**
 * Simple timeline abstraction with support for amount in given point of timeline.
 *
 */
public class Timeline<T> {

    private final NavigableMap<Long, Pair<TimelinePoint, T>> chart = Maps.newTreeMap();

    private final Granularity granularity;

    public Timeline(Granularity granularity) {
        ArgumentAssertion.mustNotBeNull(granularity, "Granularity");
        this.granularity = granularity;
    }

    public void put(TimelinePoint timelinePoint, T value) {
        ArgumentAssertion.mustNotBeNull(timelinePoint, "timelinePoint");
        ArgumentAssertion.mustNotBeNull(value, "value");

        // A point with the same start as an earlier point replaces it.
        chart.put(timelinePoint.getStartEpochMillis(), new Pair<>(timelinePoint, value));
    }

    /**
     * Returns the value of the timeline point starting at or before the given timestamp.
     */
    public T get(long timestamp) {
        // floorEntry picks the greatest start that is not after timestamp; for example, starts 0
        // and 1000 with timestamp 1500 give the second. A timestamp before the first start finds
        // no entry.
        return chart.floorEntry(timestamp).getValue().getValue();
    }

    public Granularity getGranularity() {
        return granularity;
    }

    @SuppressWarnings( { "unchecked", "rawtypes" })
    public List<Pair<TimelinePoint, T>> asList() {
        return chart.values().stream().map(e -> new Pair<>(e.getKey(), e.getValue())).collect(Collectors.toList());
    }
}

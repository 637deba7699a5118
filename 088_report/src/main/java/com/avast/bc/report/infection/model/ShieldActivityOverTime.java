/*
 * Immutable pair of a Granularity and a Timeline describing shield activity over time. getTimeline
 * turns the timeline into a list of (TimelinePoint, ShieldsActivity) pairs through
 * Timeline.asList. Equality and hashing use both fields.
 */
package com.avast.bc.report.infection.model;

import com.avast.bc.common.Pair;
import com.avast.bc.report.common.Timeline;
import com.avast.bc.report.common.granularity.Granularity;
import com.google.common.base.Objects;

import java.util.List;

/**
 * Activity of particular shields over time
 */
public class ShieldActivityOverTime {

    private final Timeline timeline;
    private final Granularity granularity;

    /**
     * Neither argument is checked, so either may be null. Objects.equal and Objects.hashCode in
     * equals and hashCode handle null fields.
     */
    public ShieldActivityOverTime(Granularity granularity, Timeline timeline) {
        this.granularity = granularity;
        this.timeline = timeline;
    }

    public Granularity getGranularity() {
        return granularity;
    }

    /**
     * Delegates to Timeline.asList on every call rather than keeping its own list.
     */
    public List<Pair<TimelinePoint, ShieldsActivity>> getTimeline() {
        return timeline.asList();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(granularity, timeline);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ShieldActivityOverTime other = (ShieldActivityOverTime) obj;
        return Objects.equal(this.granularity, other.granularity) && Objects.equal(this.timeline, other.timeline);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("granularity", granularity)
                .add("shieldActivities", timeline)
                .toString();
    }
}

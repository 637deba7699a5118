/*
 * Accumulates the occurrences of one named threat across stations. The count rises on every
 * reported occurrence, while the station set keeps each station id only once, so the two numbers
 * can differ. Instances are ordered by count alone.
 */
package com.avast.bc.report.infection.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.Set;

import javax.validation.constraints.NotNull;

public class Threat implements Comparable<Threat> {

    private final String name;
    private int count;
    /**
     * Holds the distinct station ids. Because it is a HashSet, repeated ids collapse into one
     * entry, and only the set's size is exposed, through getUniqueStationCount.
     */
    private Set<ByteString> stations = Sets.newHashSet();

    /**
     * The given station becomes the first member of the set, so a new threat reports one unique
     * station. The count takes whatever non-negative value is passed.
     */
    public Threat(@JsonProperty("name") String name, @JsonProperty("count") int count, @JsonProperty("stationId") ByteString stationId) {
        ArgumentAssertion.mustNotBeNull(name, "name");
        ArgumentAssertion.mustNotBeNegative(count, "count");

        this.name = name;
        this.count = count;
        stations.add(stationId);
    }

    public static Threat newOccurrence(String name, ByteString stationId) {
        return new Threat(name, 1, stationId);
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getUniqueStationCount() {
        return stations.size();
    }

    /**
     * Example: newOccurrence("X", a), then addOccurrenceOnStation(a), then
     * addOccurrenceOnStation(b) gives a count of 3 and a unique station count of 2.
     */
    public void addOccurrenceOnStation(ByteString stationId) {
        stations.add(stationId);
        count++;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("name", name)
                .add("count", count)
                .add("stationCount", getUniqueStationCount())
                .toString();
    }


    /**
     * Compares only the count. Two threats with different names but equal counts compare as 0 even
     * though equals returns false, so a sorted set would keep only one of them.
     */
    @Override
    public int compareTo(@NotNull Threat o) {
        return Integer.compare(count, o.count);
    }

    /**
     * Hash and equality include the mutable count and station set, so recording an occurrence on a
     * stored threat changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(name, count, stations);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Threat other = (Threat) obj;
        return
                Objects.equal(this.name, other.name) &&
                        Objects.equal(this.count, other.count) &&
                        Objects.equal(this.stations, other.stations);
    }
}

/*
 * Builds the infection-type report from an ObjectCounter. Every key in the counter's descending
 * sorted map becomes a ThreatType with its count and its percentage of the counter's total, and
 * the resulting list is exposed under the JSON name "counter". Equality compares the lists element
 * by element, so their order matters.
 */
package com.avast.bc.report.infection.model;

import com.avast.bc.product.antivirus.model.InfectionType;
import com.avast.bc.report.common.NumberUtil;
import com.avast.bc.report.common.ObjectCounter;
import com.avast.bc.report.common.model.ReportDto;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Counts threats per infection type, with their share of the total.
 */
public class ThreatTypes implements ReportDto {

    public static final String REPORT_ID = "ThreatTypes";

    private final List<ThreatType> threatTypes;

    /**
     * Stores the list as passed. Reports read from JSON and reports built by fromObjectCounter
     * both go through this constructor.
     */
    @JsonCreator
    public ThreatTypes(@JsonProperty("counter") List<ThreatType> threatTypes) {
        this.threatTypes = threatTypes;
    }

    /**
     * The counter must be non-null. An empty counter yields a report with an empty list.
     */
    public static ThreatTypes fromObjectCounter(ObjectCounter<InfectionType> objectCounter) {
        ArgumentAssertion.mustNotBeNull(objectCounter, "objectCounter");

        // A linked list keeps insertion order, which here is the sorted map's key order.
        LinkedList<ThreatType> result = Lists.newLinkedList();
        long totalCount = objectCounter.totalCount();
        // Counts are read from the same sorted map that supplies the keys, so each lookup finds
        // its key. Example: two types counted 5 and 5 give a total of 10 and two rows, each
        // carrying NumberUtil.percent(5, 10).
        Map<InfectionType, Long> types = objectCounter.asSortedMapDesc();
        for (InfectionType type : types.keySet()) {
            Long count = types.get(type);
            float percent = NumberUtil.percent(count, totalCount);
            ThreatType threatType = new ThreatType(type, count, percent);
            result.add(threatType);
        }
        return new ThreatTypes(result);
    }

    public List<ThreatType> getCounter() {
        return threatTypes;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(threatTypes);
    }

    /**
     * Two reports holding the same rows in a different order are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ThreatTypes other = (ThreatTypes) obj;
        return
                Objects.equal(this.threatTypes, other.threatTypes);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("threatTypes", threatTypes)
                .toString();
    }

    @Override
    public String getReportId() {
        return REPORT_ID;
    }
}

/*
 * Report wrapper for a collection of Threat entries, identified by REPORT_ID. It copies the
 * collection into its own list without sorting, so the order comes from the caller's iteration
 * order.
 */
package com.avast.bc.report.infection.model;

import com.avast.bc.report.common.model.ReportDto;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

/**
 * Count what threats occurs on stations and in how many stations.
 */
public class TopThreats implements ReportDto {

    public static final String REPORT_ID = "TopThreats";

    private final List<Threat> threats;

    @JsonCreator
    public TopThreats(@JsonProperty("threats") Collection<Threat> threats) {
        // A null collection is rejected. Because the constructor copies the collection, later
        // changes to the caller's collection do not reach this report.
        ArgumentAssertion.mustNotBeNull(threats, "threats");
        this.threats = Lists.newLinkedList(threats);
    }

    /**
     * Returns the internal list itself, so callers can still change its contents.
     */
    public List<Threat> getThreats() {
        return threats;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("threats", threats)
                .toString();
    }

    @Override
    public String getReportId() {
        return REPORT_ID;
    }
}

/*
 * Builds the action-type report from an ObjectCounter. Each counted action type becomes a
 * ThreatActionType that carries its count and its share of the counter's total, kept in the order
 * of the counter's descending sorted map. REPORT_ID identifies the report through ReportDto.
 */
package com.avast.bc.report.infection.model;

import com.avast.bc.product.antivirus.model.ActionType;
import com.avast.bc.report.common.NumberUtil;
import com.avast.bc.report.common.ObjectCounter;
import com.avast.bc.report.common.model.ReportDto;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Count of threats per action type, with their share of the total.
 */
public class ThreatActionTypes implements ReportDto {

    public static final String REPORT_ID = "ThreatActionTypes";

    private final List<ThreatActionType> threatActionTypes;

    /**
     * The list is stored exactly as passed, with no null check and no copy. Its JSON property is
     * "counter", which matches getCounter.
     */
    @JsonCreator
    public ThreatActionTypes(@JsonProperty("counter") List<ThreatActionType> threatActionTypes) {
        this.threatActionTypes = threatActionTypes;
    }

    /**
     * Example: a counter holding 3 for one action type and 1 for another gives a total of 4 and
     * two entries, (3, NumberUtil.percent(3, 4)) followed by (1, NumberUtil.percent(1, 4)). An
     * empty counter gives an empty list.
     */
    public static ThreatActionTypes fromObjectCounter(ObjectCounter<ActionType> actionTypeCounter) {
        long totalCount = actionTypeCounter.totalCount();
        List<ThreatActionType> threatActionTypes = Lists.newLinkedList();
        for (ActionType actionType : actionTypeCounter.asSortedMapDesc().keySet()) {
            // The keys come from the sorted view, but each count is read back from asMap using the
            // same key.
            Long count = actionTypeCounter.asMap().get(actionType);
            float percent = NumberUtil.percent(count, totalCount);
            ThreatActionType threatActionType = new ThreatActionType(actionType, count, percent);
            threatActionTypes.add(threatActionType);
        }
        return new ThreatActionTypes(threatActionTypes);
    }

    public List<ThreatActionType> getCounter() {
        return threatActionTypes;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("threatActionTypes", threatActionTypes)
                .toString();
    }

    @Override
    public String getReportId() {
        return REPORT_ID;
    }
}

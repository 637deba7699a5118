/*
 * Shared base for the DashboardWidgetThreadDetectionsDays7, Days14 and Days30 widgets, holding a
 * list of per-date counters and a total, both mutable.
 */
package com.avast.bc.common.model.web.dashboard;

import com.avast.bc.product.antivirus.model.DateStatCounter;

import java.util.List;

public abstract class DashboardWidgetThreadDetections extends DashboardWidgetAbstract {
    private List<DateStatCounter> days;
    /**
     * Stored as given, not computed from the entries in days.
     */
    private long total;

    public DashboardWidgetThreadDetections() {
    }

    public DashboardWidgetThreadDetections(List<DateStatCounter> days, long total) {

        this.days = days;
        this.total = total;
    }

    public List<DateStatCounter> getDays() {
        return days;
    }

    public void setDays(List<DateStatCounter> days) {
        this.days = days;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}

/*
 * Base for the thread-detection widgets, holding a list of per-date counters and a total. The 7,
 * 14 and 30 day subclasses add only a name and a day count.
 */
package com.avast.bc.web.dashboard.widget;

import com.avast.bc.product.antivirus.model.DateStatCounter;

import java.util.List;

/**
 * Abstract, so only the fixed-length subclasses are created and registered in DashboardWidget.
 */
public abstract class DashboardWidgetThreadDetections extends DashboardWidgetAbstract {

    public DashboardWidgetThreadDetections() {
    }

    public DashboardWidgetThreadDetections(List<DateStatCounter> days, long total) {
        this.days = days;
        this.total = total;
    }

    private List<DateStatCounter> days;
    /**
     * Stored as given, not derived from the days list.
     */
    private long total;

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

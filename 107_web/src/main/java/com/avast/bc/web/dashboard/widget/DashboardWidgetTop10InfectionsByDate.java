/*
 * Widget for the most frequent infections on one day. It adds its JSON type name, a fixed top
 * count and the requested date to the shared infection counters, count and max.
 */
package com.avast.bc.web.dashboard.widget;

import com.avast.bc.product.antivirus.model.InfectionStatCounter;

import java.util.List;

public class DashboardWidgetTop10InfectionsByDate extends DashboardWidgetTopCountInfections {

    public static final String widgetName = "dashboard_widget_top10_infections_by_date";
    /**
     * The provider passes this as the limit to InfectedItemDao.
     */
    public static final int topCount = 10;

    public static String getWidgetName() {
        return widgetName;
    }

    public static int getTopCount() {
        return topCount;
    }

    /**
     * requestedDate is the instant the caller asked for, not the day bounds derived from it; the
     * provider passes it even when the result list is null.
     */
    public DashboardWidgetTop10InfectionsByDate(List<InfectionStatCounter> infections, long count, long max, long requestedDate) {
        super(infections, count, max);
        this.requestedDate = requestedDate;
    }

    /**
     * Has a setter, unlike the inherited values, so it can be changed after construction.
     */
    private long requestedDate;

    public long getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(long requestedDate) {
        this.requestedDate = requestedDate;
    }
}

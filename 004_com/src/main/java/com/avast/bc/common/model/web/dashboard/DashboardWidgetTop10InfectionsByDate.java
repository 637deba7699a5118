/*
 * Date-specific top-infections widget: the parent's infections, count and max plus a
 * requestedDate, registered under its own name.
 */
package com.avast.bc.common.model.web.dashboard;

import com.avast.bc.common.model.db.dashboard.InfectionStatCounter;

import java.util.List;

public class DashboardWidgetTop10InfectionsByDate extends DashboardWidgetTopCountInfections {

    public static final String widgetName = "dashboard_widget_top10_infections_by_date";
    /**
     * Informational only; the infections list length is not checked against it.
     */
    public static final int topCount = 10;

    public static String getWidgetName() {
        return widgetName;
    }

    public static int getTopCount() {
        return topCount;
    }

    private long requestedDate;

    /**
     * The parameter named requestDate fills the requestedDate field, and count goes into the
     * second parent argument, the slot that DashboardWidgetTop10Infections fills with total.
     */
    public DashboardWidgetTop10InfectionsByDate(List<InfectionStatCounter> infections, long count, long max, long requestDate) {
        super(infections, count, max);
        this.requestedDate = requestDate;
    }

    public long getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(long requestedDate) {
        this.requestedDate = requestedDate;
    }
}

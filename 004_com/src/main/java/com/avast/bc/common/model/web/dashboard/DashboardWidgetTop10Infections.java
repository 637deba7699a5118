/*
 * Top-infections widget registered under its own name; its constructor hands infections, total and
 * max unchanged to DashboardWidgetTopCountInfections.
 */
package com.avast.bc.common.model.web.dashboard;

import com.avast.bc.common.model.db.dashboard.InfectionStatCounter;

import java.util.List;

public class DashboardWidgetTop10Infections extends DashboardWidgetTopCountInfections {

    public static final String widgetName = "dashboard_widget_top10_infections";
    /**
     * Static and informational only; the list length is not checked here.
     */
    public static final int topCount = 10;

    public static String getWidgetName() {
        return widgetName;
    }

    public static int getTopCount() {
        return topCount;
    }

    public DashboardWidgetTop10Infections(List<InfectionStatCounter> infections, long total, long max) {
        super(infections, total, max);
    }
}

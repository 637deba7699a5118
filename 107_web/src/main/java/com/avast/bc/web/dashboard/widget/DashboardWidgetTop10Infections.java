/*
 * Widget for the all-time most frequent infections. It adds its JSON type name and a fixed top
 * count to the shared infection counters, count and max.
 */
package com.avast.bc.web.dashboard.widget;

import com.avast.bc.product.antivirus.model.InfectionStatCounter;

import java.util.List;

public class DashboardWidgetTop10Infections extends DashboardWidgetTopCountInfections {

    public static final String widgetName = "dashboard_widget_top10_infections";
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
     * The provider passes the list size as count and the largest counter as max, both 0 when the
     * list is null.
     */
    public DashboardWidgetTop10Infections(List<InfectionStatCounter> infections, long count, long max) {
        super(infections, count, max);
    }
}

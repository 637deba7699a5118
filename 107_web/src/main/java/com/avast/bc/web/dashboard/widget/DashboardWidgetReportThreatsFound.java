/*
 * Widget that holds one total number of threats found, set at construction.
 */
package com.avast.bc.web.dashboard.widget;

public class DashboardWidgetReportThreatsFound extends DashboardWidgetAbstract {

    public static final String widgetName = "dashboard_widget_report_threats_found";

    public static String getWidgetName() {
        return widgetName;
    }

    public DashboardWidgetReportThreatsFound(long total) {
        this.total = total;
    }

    private long total;

    public long getTotal() {
        return total;
    }
}

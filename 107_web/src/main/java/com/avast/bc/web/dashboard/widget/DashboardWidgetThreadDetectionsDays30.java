/*
 * Thread-detection widget for a 30-day span. It adds only its JSON type name and day count to the
 * base list and total.
 */
package com.avast.bc.web.dashboard.widget;

import com.avast.bc.product.antivirus.model.DateStatCounter;

import java.util.List;

public class DashboardWidgetThreadDetectionsDays30 extends DashboardWidgetThreadDetections {

    public static final String widgetName = "dashboard_widget_thread_detections_days30";
    /**
     * Static constant, so it is not read from or checked against the days list.
     */
    public static final int daysInStat = 30;

    public static String getWidgetName() {
        return widgetName;
    }

    public static int getDaysInStat() {
        return daysInStat;
    }

    /**
     * Passes the list and total to the base unchanged.
     */
    public DashboardWidgetThreadDetectionsDays30(List<DateStatCounter> days, long total) {
        super(days, total);
    }
}

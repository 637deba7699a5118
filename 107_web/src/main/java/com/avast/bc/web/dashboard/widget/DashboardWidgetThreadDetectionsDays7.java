/*
 * Thread-detection widget for a 7-day span. It adds only its JSON type name and day count to the
 * base list and total.
 */
package com.avast.bc.web.dashboard.widget;

import com.avast.bc.product.antivirus.model.DateStatCounter;

import java.util.List;

public class DashboardWidgetThreadDetectionsDays7 extends DashboardWidgetThreadDetections {

    public static final String widgetName = "dashboard_widget_thread_detections_days7";
    /**
     * Static constant, so it is not read from or checked against the days list.
     */
    public static final int daysInStat = 7;

    public static String getWidgetName() {
        return widgetName;
    }

    public static int getDaysInStat() {
        return daysInStat;
    }

    /**
     * Passes the list and total to the base unchanged.
     */
    public DashboardWidgetThreadDetectionsDays7(List<DateStatCounter> days, long total) {
        super(days, total);
    }
}

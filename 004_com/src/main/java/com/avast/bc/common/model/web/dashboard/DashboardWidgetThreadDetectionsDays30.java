/*
 * Thirty-day variant of the detections widget, differing from its siblings only in its registered
 * name and daysInStat constant.
 */
package com.avast.bc.common.model.web.dashboard;

import com.avast.bc.product.antivirus.model.DateStatCounter;

import java.util.List;

public class DashboardWidgetThreadDetectionsDays30 extends DashboardWidgetThreadDetections {
    public static final String widgetName = "dashboard_widget_thread_detections_days30";
    /**
     * Not enforced: the constructor passes the list to the parent without checking that it holds
     * 30 entries.
     */
    public static final int daysInStat = 30;

    public static String getWidgetName() {
        return widgetName;
    }

    public static int getDaysInStat() {
        return daysInStat;
    }

    public DashboardWidgetThreadDetectionsDays30(List<DateStatCounter> days, long total) {
        super(days, total);
    }
}

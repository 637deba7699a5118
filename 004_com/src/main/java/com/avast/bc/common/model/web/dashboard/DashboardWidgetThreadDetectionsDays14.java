/*
 * Fourteen-day variant of the detections widget, differing from its siblings only in its
 * registered name and daysInStat constant.
 */
package com.avast.bc.common.model.web.dashboard;

import com.avast.bc.product.antivirus.model.DateStatCounter;

import java.util.List;

public class DashboardWidgetThreadDetectionsDays14 extends DashboardWidgetThreadDetections {
    public static final String widgetName = "dashboard_widget_thread_detections_days14";
    /**
     * Not enforced: the constructor passes the list to the parent without checking that it holds
     * 14 entries.
     */
    public static final int daysInStat = 14;

    public static String getWidgetName() {
        return widgetName;
    }

    public static int getDaysInStat() {
        return daysInStat;
    }

    public DashboardWidgetThreadDetectionsDays14(List<DateStatCounter> days, long total) {
        super(days, total);
    }
}

/*
 * Contract for dashboard widget sources. Each source reports the widget names it serves, plain or
 * by date, and builds a named widget for a company.
 */
package com.avast.bc.web.dashboard.provider;

import com.avast.bc.web.dashboard.widget.DashboardWidget;
import com.google.protobuf.ByteString;

import java.util.Set;

public interface DashboardWidgetProvider
{
    DashboardWidget getWidget(String widget, ByteString companyId);

    DashboardWidget getWidgetByDate(String widget, ByteString companyId, long byDate);

    Set<String> getWidgetNames();

    Set<String> getWidgetByDateNames();
}

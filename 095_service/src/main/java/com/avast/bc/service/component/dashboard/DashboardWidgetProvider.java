/*
 * Contract for dashboard widget providers: each one declares the widget names it serves, plain or
 * dated, and builds the matching widget for a company when that name is requested.
 */
package com.avast.bc.service.component.dashboard;

import com.avast.bc.common.model.web.dashboard.DashboardWidget;
import com.google.protobuf.ByteString;

import java.util.Set;

public interface DashboardWidgetProvider
{
	DashboardWidget getWidget(String widget, ByteString companyId);

	DashboardWidget getWidgetByDate(String widget, ByteString companyId, long byDate);

	Set<String> getWidgetNames();

	Set<String> getWidgetByDateNames();
}

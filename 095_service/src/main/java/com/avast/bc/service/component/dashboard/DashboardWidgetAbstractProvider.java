/*
 * Base class for dashboard widget providers: both widget lookups throw
 * UnsupportedOperationException, so a subclass overrides only the variant it serves and still
 * implements the name-set methods itself.
 */
package com.avast.bc.service.component.dashboard;

import com.avast.bc.common.model.web.dashboard.DashboardWidget;
import com.google.protobuf.ByteString;

public abstract class DashboardWidgetAbstractProvider implements DashboardWidgetProvider
{
	public DashboardWidget getWidget(String widget, ByteString companyId)
	{
		throw new UnsupportedOperationException("getWidget is not implemented");
	}

	public DashboardWidget getWidgetByDate(String widget, ByteString companyId, long byDate)
	{
		throw new UnsupportedOperationException("getWidgetByDate is not implemented");
	}
}

/*
 * Default base for widget providers. Both lookup methods throw UnsupportedOperationException, so a
 * subclass overrides only the method it serves, and callers must use the name sets to pick which
 * method to call.
 */
package com.avast.bc.web.dashboard.provider;

import com.avast.bc.web.dashboard.widget.DashboardWidget;
import com.google.protobuf.ByteString;

public abstract class DashboardWidgetAbstractProvider implements DashboardWidgetProvider
{
    @Override
    public DashboardWidget getWidget(String widget, ByteString companyId)
    {
        throw new UnsupportedOperationException("getWidget is not implemented");
    }

    @Override
    public DashboardWidget getWidgetByDate(String widget, ByteString companyId, long byDate)
    {
        throw new UnsupportedOperationException("getWidgetByDate is not implemented");
    }
}

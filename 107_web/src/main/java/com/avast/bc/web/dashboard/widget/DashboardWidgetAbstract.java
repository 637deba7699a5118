/*
 * Shared base class for concrete widgets; it adds nothing to DashboardWidget.
 */
package com.avast.bc.web.dashboard.widget;

public abstract class DashboardWidgetAbstract implements DashboardWidget {
}

/*
 * Empty common base that the concrete dashboard widgets extend to implement DashboardWidget.
 */
package com.avast.bc.common.model.web.dashboard;

public abstract class DashboardWidgetAbstract implements DashboardWidget {
}

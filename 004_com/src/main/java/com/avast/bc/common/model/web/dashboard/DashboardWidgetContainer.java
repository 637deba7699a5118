/*
 * Holds the list of widgets for the dashboard, set directly, through the list constructor or
 * through the Builder.
 */
package com.avast.bc.common.model.web.dashboard;

import java.util.List;

public class DashboardWidgetContainer {
    /**
     * Stored as passed, not copied, so later changes to the caller's list show here; it stays null
     * if nothing sets it.
     */
    private List<DashboardWidget> dashboardWidgetList;

    public DashboardWidgetContainer() {
    }

    public DashboardWidgetContainer(List<DashboardWidget> dashboardWidgetList) {
        this.dashboardWidgetList = dashboardWidgetList;
    }

    public DashboardWidgetContainer(Builder builder) {
        this.dashboardWidgetList = builder.dashboardWidgetList;
    }

    public List<DashboardWidget> getDashboardWidgetList() {
        return dashboardWidgetList;
    }

    public void setDashboardWidgetList(List<DashboardWidget> dashboardWidgetList) {
        this.dashboardWidgetList = dashboardWidgetList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<DashboardWidget> dashboardWidgetList;

        public Builder withDashboardWidgetList(List<DashboardWidget> dashboardWidgetList) {
            this.dashboardWidgetList = dashboardWidgetList;
            return this;
        }

        /**
         * Each call creates a new container that shares the builder's current list reference.
         */
        public DashboardWidgetContainer build() {
            return new DashboardWidgetContainer(this);
        }
    }
}

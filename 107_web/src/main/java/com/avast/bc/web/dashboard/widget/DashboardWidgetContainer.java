/*
 * Holds an ordered list of widgets to return together. It can be built through the no-argument
 * constructor plus setter, the list constructor, or the Builder.
 */
package com.avast.bc.web.dashboard.widget;

import java.util.List;

public class DashboardWidgetContainer {

    /**
     * Stores the caller's list reference as given; null is allowed.
     */
    private List<DashboardWidget> dashboardWidgetList;

    public DashboardWidgetContainer() {
    }

    public DashboardWidgetContainer(List<DashboardWidget> dashboardWidgetList) {
        this.dashboardWidgetList = dashboardWidgetList;
    }

    /**
     * Copies only the builder's list reference, so a builder with no list set gives a null list.
     */
    public DashboardWidgetContainer(Builder builder) {
        this.dashboardWidgetList = builder.dashboardWidgetList;
    }

    public List<DashboardWidget> getDashboardWidgetList() {
        return dashboardWidgetList;
    }

    public void setDashboardWidgetList(List<DashboardWidget> dashboardWidgetList) {
        this.dashboardWidgetList = dashboardWidgetList;
    }

    /**
     * Each call starts a fresh, empty builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<DashboardWidget> dashboardWidgetList;

        public Builder() {
        }

        public Builder withDashboardWidgetList(List<DashboardWidget> dashboardWidgetList) {
            this.dashboardWidgetList = dashboardWidgetList;
            return this;
        }

        public DashboardWidgetContainer build() {
            return new DashboardWidgetContainer(this);
        }
    }
}

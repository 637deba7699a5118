/*
 * Common type for every dashboard widget model, carrying only Jackson settings. On serialization,
 * Jackson writes a "widgetModel" property whose value is the subclass's widgetName, and on
 * deserialization it maps that name back to the class. Properties that are null are left out, so a
 * top-ten widget built with a null list carries no list field.
 */
package com.avast.bc.web.dashboard.widget;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Each widget class needs an entry here, keyed by its widgetName constant, for its type name to be
 * written and read.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "widgetModel")
@JsonSubTypes(value = {
        @JsonSubTypes.Type(value = DashboardWidgetNetworkProtection.class, name = DashboardWidgetNetworkProtection.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetStatus.class, name = DashboardWidgetStatus.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetThreadDetectionsDays7.class, name = DashboardWidgetThreadDetectionsDays7.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetThreadDetectionsDays14.class, name = DashboardWidgetThreadDetectionsDays14.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetThreadDetectionsDays30.class, name = DashboardWidgetThreadDetectionsDays30.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetReportThreatsFound.class, name = DashboardWidgetReportThreatsFound.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetTop10InfectedStations.class, name = DashboardWidgetTop10InfectedStations.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetTop10InfectedStationsByDate.class, name = DashboardWidgetTop10InfectedStationsByDate.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetTop10Infections.class, name = DashboardWidgetTop10Infections.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetTop10InfectionsByDate.class, name = DashboardWidgetTop10InfectionsByDate.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetDevicePatchStatus.class, name = DashboardWidgetDevicePatchStatus.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetPatchSummary.class, name = DashboardWidgetPatchSummary.widgetName),
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public interface DashboardWidget {
}

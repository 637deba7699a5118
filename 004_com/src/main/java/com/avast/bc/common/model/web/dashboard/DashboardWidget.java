/*
 * Marker interface for every dashboard widget payload, annotated so that Jackson handles it
 * polymorphically. When a widget is written, Jackson adds a "widgetModel" property holding the
 * name registered for its concrete class. When JSON is read into a DashboardWidget, that property
 * picks the class from the list below, so a class missing from the list has no name to resolve to.
 * Each registered name comes from the subclass's own widgetName constant, so changing a constant
 * changes the JSON contract. Properties whose value is null are left out of the output.
 */
package com.avast.bc.common.model.web.dashboard;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "widgetModel")
@JsonSubTypes({
        @JsonSubTypes.Type(value = DashboardWidgetNetworkProtection.class, name = DashboardWidgetNetworkProtection.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetStatus.class, name = DashboardWidgetStatus.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetThreadDetectionsDays7.class, name = DashboardWidgetThreadDetectionsDays7.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetThreadDetectionsDays14.class, name = DashboardWidgetThreadDetectionsDays14.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetThreadDetectionsDays30.class, name = DashboardWidgetThreadDetectionsDays30.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetTop10InfectedStations.class, name = DashboardWidgetTop10InfectedStations.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetTop10InfectedStationsByDate.class, name = DashboardWidgetTop10InfectedStationsByDate.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetTop10Infections.class, name = DashboardWidgetTop10Infections.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetTop10InfectionsByDate.class, name = DashboardWidgetTop10InfectionsByDate.widgetName),
        @JsonSubTypes.Type(value = DashboardWidgetProductLicenseUsage.class, name = DashboardWidgetProductLicenseUsage.widgetName),
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public interface DashboardWidget {
}

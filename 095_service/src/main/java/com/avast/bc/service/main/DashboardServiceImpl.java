/*
 * Collects every injected widget provider at construction and indexes it by each widget name it
 * offers, keeping one map for plain widgets and another for widgets that can be requested by date.
 * The request methods then look each requested name up in the matching map and ask its provider
 * for the widget data. They gather the results into a container. The maps are filled only in the
 * constructor and are only read afterwards.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.web.dashboard.DashboardWidget;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetContainer;
import com.avast.bc.service.component.dashboard.DashboardWidgetProvider;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DashboardServiceImpl implements DashboardService {

    /**
     * Maps each plain widget name to the provider that serves it.
     */
    private final Map<String, DashboardWidgetProvider> providerRepository = new HashMap<>();
    /**
     * Maps each by-date widget name to its provider. A provider can appear in both maps under
     * different names.
     */
    private final Map<String, DashboardWidgetProvider> providerRepositoryByDate = new HashMap<>();

    /**
     * If two providers offer the same name, the later provider in the injected list replaces the
     * earlier one in the map.
     */
    @Inject
    public DashboardServiceImpl(List<DashboardWidgetProvider> dashboardWidgetProviderList) {
        dashboardWidgetProviderList.forEach(p -> {
            p.getWidgetNames().forEach(name -> {
                final DashboardWidgetProvider provider = providerRepository.put(name, p);
            });
            p.getWidgetByDateNames().forEach(name -> {
                final DashboardWidgetProvider provider = providerRepositoryByDate.put(name, p);
            });
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DashboardWidgetContainer getDashboardWidgets(ByteString companyId, List<String> requestedWidgets) {
        // A null request fails with VALIDATION_FAULT. An empty list is valid and yields an empty
        // container.
        if (requestedWidgets == null) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.VALIDATION_FAULT);
        }
        List<DashboardWidget> dashboardWidgetList = new ArrayList<>();
        for (String widget : requestedWidgets) {
            final DashboardWidgetProvider provider = providerRepository.get(widget);
            // Unknown names are skipped without error, so the result can be shorter than the
            // request. The result keeps the request order, and a name requested twice produces two
            // widgets.
            if (provider != null) {
                dashboardWidgetList.add(provider.getWidget(widget, companyId));
            }
        }
        return DashboardWidgetContainer.newBuilder().withDashboardWidgetList(dashboardWidgetList).build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getAvailableDashboardWidgets(ByteString companyId) {
        // Returns a copy of the plain widget names, in no fixed order because the keys come from a
        // HashMap.
        return providerRepository != null ? new ArrayList<>(providerRepository.keySet()) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DashboardWidgetContainer getDashboardWidgetsByDate(ByteString companyId, List<String> requestedWidgets, long byDate) {
        // Same checks and lookup rules as the plain variant, but names are resolved against the
        // by-date map and byDate is passed unchanged to each provider.
        if (requestedWidgets == null) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.VALIDATION_FAULT);
        }
        List<DashboardWidget> dashboardWidgetList = new ArrayList<>();
        for (String widget : requestedWidgets) {
            final DashboardWidgetProvider provider = providerRepositoryByDate.get(widget);
            if (provider != null) {
                dashboardWidgetList.add(provider.getWidgetByDate(widget, companyId, byDate));
            }
        }
        return DashboardWidgetContainer.newBuilder().withDashboardWidgetList(dashboardWidgetList).build();    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getAvailableDashboardWidgetsByDate(ByteString companyId) {
        return providerRepositoryByDate != null ? new ArrayList<>(providerRepositoryByDate.keySet()) : null;
    }
}

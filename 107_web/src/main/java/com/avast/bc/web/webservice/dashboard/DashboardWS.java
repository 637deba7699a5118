/*
 * Routes dashboard widget requests for a company to the providers that build each widget, keeping
 * separate routing for plain widgets and for widgets built for a given date. The constructor fills
 * two name-to-provider maps from every injected provider. Each request method then walks the
 * requested names in order, asks the matching provider for its widget and wraps the results in one
 * container. The listing methods return the names those maps know.
 */
package com.avast.bc.web.webservice.dashboard;

import com.avast.bc.company.model.Company;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.dashboard.provider.DashboardWidgetProvider;
import com.avast.bc.web.dashboard.widget.DashboardWidget;
import com.avast.bc.web.dashboard.widget.DashboardWidgetContainer;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * <tt>DashboardWS</tt> represents web service for dashboard widget. Each implementation of {@link DashboardWidgetProvider} has to have unique widget name.
 */
@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class DashboardWS {
    /**
     * When two providers declare the same widget name, the provider later in the injected list
     * replaces the earlier one, because put overwrites.
     */
    private final Map<String, DashboardWidgetProvider> providerRepository       = new HashMap<>();
    private final Map<String, DashboardWidgetProvider> providerRepositoryByDate = new HashMap<>();


    @Inject
    public DashboardWS(List<DashboardWidgetProvider> dashboardWidgetProviderList) {
        // A provider can appear in both maps, or in only one, depending on which of its two name
        // lists hold names.
        dashboardWidgetProviderList.forEach(p -> {
            p.getWidgetNames().forEach(name -> providerRepository.put(name, p));
            p.getWidgetByDateNames().forEach(name -> providerRepositoryByDate.put(name, p));
        });
    }

    @ServiceOperation
    public DashboardWidgetContainer getDashboardWidgets(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, List<String> requestedWidgets) {
        // A null list is rejected, while an empty list yields a container with no widgets.
        if (requestedWidgets == null) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodes.VALIDATION_FAULT);
        }
        List<DashboardWidget> dashboardWidgetList = new ArrayList<>();

        // The result follows request order, and a name requested twice makes the provider build
        // that widget twice.
        for (String widget : requestedWidgets) {
            // Unknown names are skipped silently. For example, a request for "a" and "x" where
            // only "a" is registered returns one widget.
            DashboardWidgetProvider provider = providerRepository.get(widget);
            if (provider != null) {
                dashboardWidgetList.add(provider.getWidget(widget, companyId));
            }
        }

        return DashboardWidgetContainer.newBuilder().withDashboardWidgetList(dashboardWidgetList).build();
    }

    @ServiceOperation
    public List<String> getAvailableDashboardWidgets(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
        // Returns a fresh copy of the names in HashMap iteration order, which need not match
        // registration order.
        return providerRepository != null ? new ArrayList<>(providerRepository.keySet()) : null;
    }

    @ServiceOperation
    public DashboardWidgetContainer getDashboardWidgetsByDate(@RequiredPermission(operation = AuthorizedOperation.READ,
                                                                                  idInfo = Company.class) ByteString companyId,
                                                              List<String> requestedWidgets,
                                                              long byDate) {
        if (requestedWidgets == null) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodes.VALIDATION_FAULT);
        }
        List<DashboardWidget> dashboardWidgetList = new ArrayList<>();

        for (String widget : requestedWidgets) {
            // Only the by-date map is consulted here, so a name registered only through
            // getWidgetNames is skipped.
            DashboardWidgetProvider provider = providerRepositoryByDate.get(widget);
            if (provider != null) {
                // The byDate value is passed to the provider unchanged.
                dashboardWidgetList.add(provider.getWidgetByDate(widget, companyId, byDate));
            }
        }

        return DashboardWidgetContainer.newBuilder().withDashboardWidgetList(dashboardWidgetList).build();
    }

    @ServiceOperation
    public List<String> getAvailableDashboardWidgetsByDate(@RequiredPermission(operation = AuthorizedOperation.READ,
                                                                               idInfo = Company.class) ByteString companyId) {
        // Lists only names from getWidgetByDateNames, as a new list in HashMap order.
        return providerRepositoryByDate != null ? new ArrayList<>(providerRepositoryByDate.keySet()) : null;
    }
}

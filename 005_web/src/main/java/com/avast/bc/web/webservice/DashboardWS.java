/*
 * Serves dashboard widgets for one company. Each operation requires READ on companyId under the
 * Company area and forwards its arguments unchanged to DashboardService. The ByDate variants
 * return the same kinds of result, with the byDate value passed through for the service to
 * interpret.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetContainer;
import com.avast.bc.service.main.DashboardService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class DashboardWS {

    private final DashboardService dashboardService;

    @Inject
    public DashboardWS(DashboardService dashboardService) {
        this.dashboardService = dashboardService;
    }

    @ServiceOperation
    public DashboardWidgetContainer getDashboardWidgets(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            List<String> requestedWidgets
    ) {
        // requestedWidgets is forwarded as is; the service decides which named widgets to fill
        // into the container.
        return dashboardService.getDashboardWidgets(companyId, requestedWidgets);
    }

    @ServiceOperation
    public List<String> getAvailableDashboardWidgets(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId
    ) {
        // Lists widget names that can be requested for this company, which a caller can then pass
        // to getDashboardWidgets.
        return dashboardService.getAvailableDashboardWidgets(companyId);
    }

    @ServiceOperation
    public DashboardWidgetContainer getDashboardWidgetsByDate(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            List<String> requestedWidgets,
            long byDate
    ) {
        // byDate is a long handed to the service without conversion or range checks here.
        return dashboardService.getDashboardWidgetsByDate(companyId, requestedWidgets, byDate);
    }

    @ServiceOperation
    public List<String> getAvailableDashboardWidgetsByDate(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId
    ) {
        // Takes only companyId, like getAvailableDashboardWidgets, but reads from the ByDate list
        // in DashboardService.
        return dashboardService.getAvailableDashboardWidgetsByDate(companyId);
    }
}

/*
 * Exposes company operations as remote calls. Each method hands its work to a domain service and
 * declares the permission it needs on the id it receives. Reads go through CompanyService, or
 * through EntityByUserPermissions for the list scoped to the current user. A profile edit runs a
 * lock check on the appservice CompanyService before CompanyProfileService writes. Closing an
 * account builds a CloseAccountRequest from the session user and then logs that same session out,
 * so a successful close also ends the caller's login. The class keeps no state of its own beyond
 * its injected collaborators, and reads the session user from CurrentSession on each call.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.appservice.company.model.CompanyWithProducts;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.closeaccount.CloseAccountService;
import com.avast.bc.company.closeaccount.model.CloseAccountRequest;
import com.avast.bc.company.model.Company;
import com.avast.bc.company.model.CompanyClosedReason;
import com.avast.bc.company.profile.CompanyProfileService;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.model.DeviceStatus;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.EntityByUserPermissions;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.aop.transaction.NotTransactional;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.logout.LogoutService;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class CompanyWS {

    private final CompanyService companyService;

    /**
     * A second service from the appservice package with the same simple name as the domain
     * CompanyService, hence the fully qualified type. It supplies the lookup lists, the profile
     * lock check and the seen/downloaded markers.
     */
    private final com.avast.bc.appservice.company.CompanyService obsoleteCompanyService;

    private final CompanyProfileService companyProfileService;

    private final CloseAccountService closeAccountService;

    private final EntityByUserPermissions entityByUserPermissions;

    private final LogoutService logoutService;

    private final CurrentSession currentSession;

    private final DeviceService deviceService;

    @SuppressWarnings("checkstyle:ParameterNumber")
    @Inject
    public CompanyWS(CompanyService companyService,
                     com.avast.bc.appservice.company.CompanyService obsoleteCompanyService,
                     CompanyProfileService companyProfileService,
                     CloseAccountService closeAccountService,
                     EntityByUserPermissions entityByUserPermissions,
                     LogoutService logoutService,
                     CurrentSession currentSession,
                     DeviceService deviceService) {
        this.companyService = companyService;
        this.obsoleteCompanyService = obsoleteCompanyService;
        this.companyProfileService = companyProfileService;
        this.closeAccountService = closeAccountService;
        this.entityByUserPermissions = entityByUserPermissions;
        this.logoutService = logoutService;
        this.currentSession = currentSession;
        this.deviceService = deviceService;
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public Company get(ByteString id) {
        return companyService.get(id);
    }

    /**
     * The READ permission is declared on the group id (idInfo CompanyGroup), not on the companies
     * returned. Paging and filtering are left to the ConstrainedQuery, which is passed through
     * unchanged.
     */
    @ServiceOperation
    public ConstrainedQueryResult<Company> getByCompanyGroupAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = CompanyGroup.class) ByteString companyGroupId,
            ConstrainedQuery query) {
        return companyService.getByCompanyGroupAndConstraint(companyGroupId, query);
    }

    // Get companies respecting the permissions defined for the currently logged user
    @ServiceOperation
    @NotTransactional
    public List<CompanyWithProducts> getByUserPermissions() {
        // No permission annotation here. The result is scoped by the session user's id, converted
        // from UUID to the ByteString form that the lookup takes.
        UUID currentUserId = currentSession.user().getId();
        return entityByUserPermissions.companies(IdUtil.idAsByteString(currentUserId));
    }

    /**
     * Closes the account with reporting on. closeNoReport follows the same path with reportClosure
     * set to false.
     */
    @ServiceOperation
    @NotTransactional
    public void close(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString companyId,
                      List<String> reasons, String reasonText) {
        close(companyId, reasons, reasonText, true);
    }

    @ServiceOperation
    @NotTransactional
    public void closeNoReport(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString companyId,
                              List<String> reasons, String reasonText) {
        close(companyId, reasons, reasonText, false);
    }

    /**
     * Shared close path: turns reason names into CompanyClosedReason values, submits the request,
     * then logs out the current session. A null reasons list fails in the for-each before anything
     * is closed. An empty list submits a request with no reasons that still carries reasonText.
     */
    private void close(ByteString companyId, List<String> reasons, String reasonText, boolean closureReported) {
        List<CompanyClosedReason> companyClosedReasons = new ArrayList<>();

        for (String reasonStr : reasons) {
            // Each name is looked up with valueOf, and a lookup that yields null is dropped rather
            // than added.
            CompanyClosedReason reason = CompanyClosedReason.valueOf(reasonStr);
            if (reason != null) {
                companyClosedReasons.add(reason);
            }
        }

        // The closing user comes from the session, not from the caller's arguments.
        CloseAccountRequest request = CloseAccountRequest.newRequest()
                .withCompanyId(companyId)
                .withClosedByUser(currentSession.user())
                .addReasons(companyClosedReasons)
                .withReasonText(reasonText)
                .reportClosure(closureReported)
                .build();

        // Closing runs before logout. If close throws, the method stops there and the session
        // stays logged in.
        closeAccountService.close(request);

        // Reads the servlet request and response from Spring's thread-bound request context. With
        // no request bound, currentRequestAttributes throws IllegalStateException, and by that
        // point the account is already closed.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        com.avast.business.web.ui.servlet.ServletRequest servletRequest =
                new com.avast.business.web.ui.servlet.ServletRequest(attributes.getRequest());
        com.avast.business.web.ui.servlet.ServletResponse servletResponse =
                new com.avast.business.web.ui.servlet.ServletResponse(attributes.getResponse());

        // Logs out the caller whose account was just closed, using the request and response
        // wrappers built above.
        logoutService.logout(servletRequest, servletResponse);
    }

    /**
     * The lookup lists come from the appservice CompanyService rather than the domain
     * CompanyService that get uses.
     */
    @ServiceOperation
    public List<String> supportedCountryCodes() {
        return obsoleteCompanyService.supportedCountryCodes();
    }

    @ServiceOperation
    public List<String> supportedIndustries() {
        return obsoleteCompanyService.supportedIndustries();
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.UPDATE)
    public Company update(Company company) {
        // The lock check runs first, so the profile is written only if that check returns without
        // throwing.
        obsoleteCompanyService.checkLockedProfile(company);
        return companyProfileService.updateProfile(company);
    }


    /**
     * Both marker calls need only READ permission on the company id, and each passes the id
     * straight to the appservice CompanyService.
     */
    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public void companyProfileWasSeen(ByteString companyId) {
        obsoleteCompanyService.companyProfileWasSeen(companyId);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public void installationFileWasDownloaded(ByteString companyId) {
        obsoleteCompanyService.installationFileWasDownloaded(companyId);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public boolean hasImportedDevices(ByteString companyId) {
        // Counts devices in MIGRATION_IMPORTED status and reports whether there are any: a count
        // of 0 gives false, a count of 3 gives true.
        int migrationImportedCount = deviceService
                .getCountByCompanyAndStatus(companyId, DeviceStatus.MIGRATION_IMPORTED);
        return migrationImportedCount > 0;
    }
}

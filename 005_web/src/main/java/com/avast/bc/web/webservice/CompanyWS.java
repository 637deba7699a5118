/*
 * Exposes company operations as service operations. These cover reading a company, listing the
 * companies the current user may see, updating the profile, recording that the profile was seen
 * and that an installer was downloaded, checking for imported devices, and closing the account.
 * Each method hands its arguments to one of the injected services. READ or UPDATE permissions
 * under the Company area are declared on each method or parameter. Both public close operations
 * lead into one private close, which builds a CloseAccountRequest for the session user and then
 * logs the session out.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.NotTransactional;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyClosedReason;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.filter.FilterComparison;
import com.avast.bc.common.model.web.query.filter.FilterType;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.company.closeaccount.CloseAccountService;
import com.avast.bc.company.closeaccount.model.CloseAccountRequest;
import com.avast.bc.company.profile.CompanyProfileService;
import com.avast.bc.service.main.CompanyService;
import com.avast.bc.service.main.StationServiceObsolete;
import com.avast.bc.service.model.CompanyWithProducts;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.EntityByUserPermissions;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.endpoint.logout.LogoutService;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class CompanyWS {

    private final CompanyService companyService;
    private final CompanyProfileService companyProfileService;
    private final CloseAccountService closeAccountService;
    private final EntityByUserPermissions entityByUserPermissions;
    private final LogoutService logoutService;
    private final StationServiceObsolete stationService;
    private final CurrentSession currentSession;

    /**
     * All collaborators come in through the constructor and are held in final fields, so this bean
     * keeps no per-request state of its own beyond the injected CurrentSession.
     */
    @Inject
    public CompanyWS(CompanyService companyService,
                     CompanyProfileService companyProfileService,
                     CloseAccountService closeAccountService,
                     EntityByUserPermissions entityByUserPermissions,
                     LogoutService logoutService,
                     StationServiceObsolete stationService,
                     CurrentSession currentSession) {
        this.companyService= companyService;
        this.companyProfileService = companyProfileService;
        this.closeAccountService = closeAccountService;
        this.entityByUserPermissions = entityByUserPermissions;
        this.logoutService = logoutService;
        this.stationService = stationService;
        this.currentSession = currentSession;
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public Company get(ByteString id) {
        // Passes the id straight to CompanyService; the READ permission on the method refers to
        // this same id under the Company area.
        return companyService.get(id);
    }

    @ServiceOperation
    public ConstrainedQueryResult<Company> getByCompanyGroupAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = CompanyGroup.class) ByteString companyGroupId,
            ConstrainedQuery query
    ) {
        // The permission here is declared on companyGroupId with idInfo CompanyGroup, so the
        // group, not a single company, is what the READ check names; the query's constraints are
        // applied by CompanyService.
        return companyService.getByCompanyGroupAndConstraint(companyGroupId, query);
    }

    @ServiceOperation
    @NotTransactional
    public List<CompanyWithProducts> getByUserPermissions() {
        // The user id comes from the session rather than from a parameter, so a caller can only
        // ask about their own companies; the method is marked NotTransactional.
        ByteString currentUserId = currentSession.user().getId();
        return entityByUserPermissions.companies(currentUserId);
    }

    @ServiceOperation
    @NotTransactional
    @RequiredPermission(operation = AuthorizedOperation.UPDATE)
    public void close(ByteString companyId, List<String> reasons, String reasonText) {
        // Same as closeNoReport except that the closure is flagged to be reported (true).
        close(companyId, reasons, reasonText, true);
    }

    @ServiceOperation
    @NotTransactional
    @RequiredPermission(operation = AuthorizedOperation.UPDATE)
    public void closeNoReport(ByteString companyId, List<String> reasons, String reasonText) {
        // Same as close except that reportClosure is set to false.
        close(companyId, reasons, reasonText, false);
    }

    /**
     * Shared body of both close operations; closureReported is copied unchanged into the request.
     */
    private void close(ByteString companyId, List<String> reasons, String reasonText, boolean closureReported) {

        // convert strings to CompanyClosedReason
        List<CompanyClosedReason> companyClosedReasons = new ArrayList<>();
        // reasons must not be null, since it is iterated directly; each string is converted by
        // CompanyClosedReason.valueOf.
        for (String reasonStr : reasons) {
            CompanyClosedReason reason = CompanyClosedReason.valueOf(reasonStr);
            // Only non-null conversions are kept, so the request never carries more reasons than
            // strings were passed.
            if (reason != null) {
                companyClosedReasons.add(reason);
            }
        }

        // The closing user is taken from the current session, not from the caller, and reasonText
        // is passed through as given.
        CloseAccountRequest request = CloseAccountRequest.newRequest()
                .withCompanyId(companyId)
                .withClosedByUser(currentSession.user())
                .addReasons(companyClosedReasons)
                .withReasonText(reasonText)
                .reportClosure(closureReported)
                .build();

        // The logout runs only after close returns normally; if close throws, the session stays
        // logged in.
        closeAccountService.close(request);
        logoutService.logout(LogoutService.doNotRemoveSupportUser());
    }

    @ServiceOperation
    public List<String> supportedCountryCodes() {
        // Plain pass-through to CompanyService; takes no id and declares no permission.
        return companyService.supportedCountryCodes();
    }

    @ServiceOperation
    public List<String> supportedIndustries() {
        return companyService.supportedIndustries();
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.UPDATE)
    public Company update(Company company) {
        // The locked-profile check runs before the profile is written, so anything it rejects
        // never reaches updateProfile.
        companyService.checkLockedProfile(company);
        return companyProfileService.updateProfile(company);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public void companyProfileWasSeen(ByteString companyId) {
        // Recorded under a READ permission on companyId, even though it records an event rather
        // than returning data.
        companyService.companyProfileWasSeen(companyId);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public void installationFileWasDownloaded(ByteString companyId) {
        companyService.installationFileWasDownloaded(companyId);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public boolean hasImportedDevices(ByteString companyId) {
        // Matches stations whose "status" field, compared as a string, equals the text of
        // StationStatus.MIGRATION_IMPORTED.
        Filter filter = Filter.newBuilder()
                .withComparison(FilterComparison.EQUAL)
                .withField("status")
                .withType(FilterType.STRING)
                .withValue(StationStatus.MIGRATION_IMPORTED.toString())
                .build();
        // The query holds this single filter and sets nothing else on the builder.
        ConstrainedQuery query = ConstrainedQuery.newBuilder()
                .withFilterAsList(Arrays.asList(filter))
                .build();

        int result = stationService.getCountByCompanyAndConstraint(companyId, query);
        // The count is reduced to a boolean: 0 matching stations gives false, and 3 gives true.
        return result > 0;
    }
}

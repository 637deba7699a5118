/*
 * Exposes JSON-RPC operations for Labs: switching Labs and single Labs features on or off per
 * company, and looking up domains through the domain protection service. Each operation first
 * checks a global feature toggle or a Labs-feature flag. If the check fails it throws an
 * INVALID_REQUEST or INVALID_FEATURE business exception and does nothing else. Company-scoped
 * writes go through CompanyFeatureService, and domain queries go to DpsService. The domain lookup
 * takes its company id from the current session's application account, not from a parameter.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.company.model.Company;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.featuretoggles.companyfeature.CompanyFeatureService;
import com.avast.bc.labs.domainProtectionService.DpsService;
import com.avast.bc.labs.domainProtectionService.model.ComplexDomainInfo;
import com.avast.bc.labs.domainProtectionService.model.Domain;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.common.model.web.DataObjectResult;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@ApplicationService
@SpringTransactional
@PermissionArea(Company.class)
public class LabsWS {

    /**
     * Session of the calling user; read only by currentUserCompanyId.
     */
    private final CurrentSession currentSession;
    private final CompanyFeatureService companyFeatureService;
    private final DpsService dpsService;

    @Inject
    public LabsWS(CurrentSession currentSession,
                  CompanyFeatureService companyFeatureService,
                  DpsService dpsService) {
        this.currentSession = currentSession;
        this.companyFeatureService = companyFeatureService;
        this.dpsService = dpsService;
    }

    /**
     * Stores the LABS_ENABLED flag for the company only while the global LABS_SETTINGS_TOGGLE is
     * active. The check runs before the write, so an inactive toggle leaves the stored flag
     * untouched.
     */
    @ServiceOperation
    public void enableLabs(
        @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
        boolean enable){
        if (!BusinessConsoleFeature.LABS_SETTINGS_TOGGLE.isActive()) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_REQUEST,
                                               "The operation is not allowed.");
        }
        companyFeatureService.create(companyId, BusinessConsoleFeature.LABS_ENABLED, enable);
    }

    /**
     * Returns the lookup results wrapped in a DataObjectResult. It is refused unless
     * isDomainProtectionServiceActive reports both Labs toggles active.
     */
    @ServiceOperation
    public DataObjectResult<Domain> getDomainLookup(String domain) {

        if (!isDomainProtectionServiceActive()) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_REQUEST,
                                               "The operation is not allowed.");
        }
        final List<Domain> list = dpsService.getDomainLookup(currentUserCompanyId(), domain);
        return new DataObjectResult<>(list);
    }

    /**
     * Uses the same toggle guard as getDomainLookup, but passes only the domain to DpsService,
     * with no company id.
     */
    @ServiceOperation
    public ComplexDomainInfo getDomainInfo(String domain) {
        if (!isDomainProtectionServiceActive()) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_REQUEST,
                                               "The operation is not allowed.");
        }
        return dpsService.getDomainInfo(domain);
    }

    @ServiceOperation
    public void toggleLabsFeature(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
                                  boolean featureActive,
                                  String feature) {
        // Enum.valueOf throws IllegalArgumentException for a name that is not a
        // BusinessConsoleFeature, so an unknown string fails before the Labs check. Only features
        // flagged as Labs features get stored per company.
        final BusinessConsoleFeature businessConsoleFeature = BusinessConsoleFeature.valueOf(feature);
        if (!businessConsoleFeature.isLabsFeature()) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodes.INVALID_FEATURE, "You cannot activate this feature from UI.");
        }
        companyFeatureService.create(companyId, businessConsoleFeature, featureActive);
    }

    /**
     * Takes the id of the session user's application account, converts it to a ByteString and uses
     * it as the company id for the DPS lookup.
     */
    private ByteString currentUserCompanyId() {
        final ShardAwareId applicationAccountId = currentSession.user().getApplicationAccountId();
        return IdUtil.idAsByteString(applicationAccountId.getId());
    }

    /**
     * Both toggles must be active; LABS_ENABLED on its own is not enough.
     */
    private boolean isDomainProtectionServiceActive() {
        return BusinessConsoleFeature.LABS_ENABLED.isActive() && BusinessConsoleFeature.LABS_DOMAIN_PROTECTION_SERVICE.isActive();
    }
}

/*
 * Changes a company's product subscriptions and returns the logged-in user's company so the client
 * sees the result in one call. Both steps run in one transaction, and companyId must pass the
 * PAYMENT permission check first.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.appservice.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.ProductAssignmentService;
import com.avast.bc.product.resource.DeviceEditionRequest;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class SubscriptionWS {

    private final CurrentSession currentSession;
    private final ProductAssignmentService productAssignmentService;
    private final CompanyService companyService;

    private static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionWS.class);

    @Inject
    public SubscriptionWS(final CurrentSession currentSession,
            final ProductAssignmentService productAssignmentService,
            CompanyService companyService
    ) {
        this.currentSession = currentSession;
        this.productAssignmentService = productAssignmentService;
        this.companyService = companyService;
    }

    /**
     * The returned company is the one looked up from the session user, not one fetched by
     * companyId.
     */
    @ServiceOperation
    public Object subscribeToProducts(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) final ByteString companyId,
            DeviceEditionRequest deviceEditionRequests
    ) {
        // The change runs first so that the company read afterwards, in the same transaction,
        // already reflects the new products.
        productAssignmentService.changeProducts(companyId, deviceEditionRequests);
        // The session user's id is converted to a ByteString because getByLoggedInUser takes that
        // form.
        final ByteString currentUserId = IdUtil.idAsByteString(currentSession.user().getId());
        return companyService.getByLoggedInUser(currentUserId);
    }

}

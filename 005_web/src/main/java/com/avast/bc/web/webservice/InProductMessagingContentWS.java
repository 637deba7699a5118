/*
 * Returns in-product messaging content as strings for a company and the current session user. Each
 * operation requires READ on companyId and forwards to InProductMessagingContentService with the
 * user from currentUser(). When the NEW_THEME feature is active, the marketing message, marketing
 * education and sales landing operations return an empty string without calling the service. The
 * other operations always call the service.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.user.User;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.ipm.InProductMessagingContentService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class InProductMessagingContentWS {

    private final CurrentSession currentSession;
    private final InProductMessagingContentService service;

    @Inject
    public InProductMessagingContentWS(CurrentSession currentSession, InProductMessagingContentService service) {
        this.currentSession = currentSession;
        this.service = service;
    }

    @ServiceOperation
    public String getContextHelp(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            String helpId
    ) {
        // The public name is getContextHelp, but the service method it calls is getHelpContext;
        // helpId is passed through.
        return service.getHelpContext(companyId, currentUser(), helpId);
    }

    @ServiceOperation
    public String getMarketingMessage(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId
    ) {
        // The feature flag is checked on every call, so turning it on or off takes effect without
        // a restart of this bean.
        if (BusinessConsoleFeature.NEW_THEME.isActive()) {
            return ""; // Turn marketing message off for new theme
        }
        // The service returns an Optional; an empty result becomes "", so the caller never
        // receives null from this path.
        return service.getMarketingMessage(companyId, currentUser()).orElse("");
    }

    @ServiceOperation
    public String getMarketingEducationContent(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId
    ) {
        if (BusinessConsoleFeature.NEW_THEME.isActive()) {
            return ""; // Turn marketing education content off for new theme
        }
        // Same flag check and empty-string fallback as getMarketingMessage.
        return service.getMarketingEducationContent(companyId, currentUser()).orElse("");
    }

    @ServiceOperation
    public String getSalesLandingContent(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, int location
    ) {
        if (BusinessConsoleFeature.NEW_THEME.isActive()) {
            return ""; // Turn sales landing content off for new theme
        }
        // location is an int passed straight through; this path has no orElse, so the service's
        // String is returned as is.
        return service.getSalesLandingContent(companyId, currentUser(), location);
    }

    @ServiceOperation
    public String getProductsComparisonContent(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            String currentSubscription
    ) {
        // currentSubscription is passed to the service's getProductsComparisonTable.
        return service.getProductsComparisonTable(companyId, currentUser(), currentSubscription);
    }

    @ServiceOperation
    public String getFirstActivationProductsComparison(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId
    ) {
        return service.getFirstActivationProductsComparison(companyId, currentUser());
    }

    @ServiceOperation
    public String getProductSummary(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId
    ) {
        return service.getProductSummary(companyId, currentUser());
    }

    @ServiceOperation
    public String getProductDetail(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId
    ) {
        return service.getProductDetail(companyId, currentUser());
    }

    @ServiceOperation
    public String getTryPremium(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId
    ) {
        return service.getTryPremium(companyId, currentUser());
    }

    /**
     * Reads the user from the session on every call rather than caching it, so each request sees
     * its own session user.
     */
    private User currentUser() {
        return currentSession.user();
    }

}

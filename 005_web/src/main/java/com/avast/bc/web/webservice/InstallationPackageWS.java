/*
 * Builds installation package links, download page links and email invitations for a company. Each
 * public operation requires READ on companyId with idInfo Company.class, under the
 * InstallationToken permission area. InstallationPackageConfiguration turns the caller's settings
 * into an InstallationRequest for that company, and the request is then passed to
 * InstallationPackageService. Which URL generator is used depends on the CC_AGENT feature flag.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.model.EmailMessageDto;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.InstallationToken;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.InstallationPackageConfiguration;
import com.google.protobuf.ByteString;

import java.util.Map;
import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(InstallationToken.class)
public class InstallationPackageWS {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstallationPackageWS.class);

    private final CurrentSession currentSession;
    private final InstallationPackageService installationPackageService;

    @Inject
    public InstallationPackageWS(CurrentSession currentSession,
                                 InstallationPackageService installationPackageService) {
        this.currentSession = currentSession;
        this.installationPackageService = installationPackageService;
    }

    @ServiceOperation
    public void sendEmail(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
                          EmailMessageDto emailMessageDto,
                          InstallationPackageConfiguration installationPackageConfiguration) {
        InstallationRequest installationRequest = installationPackageConfiguration.asInstallationRequestFor(companyId);
        // The sender is the current session user, and the email content is passed on unchanged
        // with the request built for companyId.
        installationPackageService.sendEmail(currentSession.user(), installationRequest, emailMessageDto);
    }

    @ServiceOperation
    public String installationPackageUrl(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
                                         InstallationPackageConfiguration installationPackageConfiguration) {
        // If CC_AGENT is active, the agent URL generator is chosen; otherwise the AV generator is
        // used. Both go through the same private helper.
        if (BusinessConsoleFeature.CC_AGENT.isActive()) {
            return installationPackageUrl(companyId, installationPackageConfiguration, installationPackageService::installationPackageUrlAgent);
        } else {
            return installationPackageUrl(companyId, installationPackageConfiguration, installationPackageService::installationPackageUrlAv);
        }
    }

    @ServiceOperation
    public String downloadPageUrl(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
                                  InstallationPackageConfiguration installationPackageConfiguration) {
        InstallationRequest installationRequest = installationPackageConfiguration.asInstallationRequestFor(companyId);
        // Unlike installationPackageUrl, this has no feature-flag branch and no logging.
        return installationPackageService.downloadPageUrl(installationRequest);
    }

    /**
     * Shared by both branches of the public installationPackageUrl: it builds the request, applies
     * whichever generator was passed in, and logs the resulting URL at debug level.
     */
    private String installationPackageUrl(ByteString companyId,
                                          InstallationPackageConfiguration installationPackageConfiguration,
                                          Function<InstallationRequest, String> generateInstallationPackage) {
        InstallationRequest request = installationPackageConfiguration.asInstallationRequestFor(companyId);
        String installationPackageUrl = generateInstallationPackage.apply(request);
        LOGGER.debug("installationPackageUrl: [{}]", installationPackageUrl);
        return installationPackageUrl;
    }

    @ServiceOperation
    public Map<String, String> getTexts(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
        // Returns a map of texts from the service for the given company; this class adds nothing
        // to it.
        return installationPackageService.getTexts(companyId);
    }
}

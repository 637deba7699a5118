package com.avast.bc.web.webservice;

import com.avast.bc.appservice.installer.InstallerAppService;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.model.Company;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.installation.model.InstallationToken;
import com.avast.bc.license.registration.LicenseException;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.InstallationPackageConfiguration;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.Map;
import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Webservice for management of installation packages.
 */
@Named
@SpringTransactional
@ApplicationService
@PermissionArea(InstallationToken.class)
public class InstallationPackageWS {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstallationPackageWS.class);

    private final CurrentSession currentSession;
    private final InstallationPackageService installationPackageService;
    private final InstallerAppService installerAppService;
    private final CompanyServicesService companyServicesService;
    private final CompanyService companyService;

    /**
     * Constructor used for injection.
     *
     * @param currentSession          to get current session
     * @param installationPackageService to generate installation package links
     * @param installerAppService     to get texts
     * @param companyServicesService  to get companyServices
     * @param companyService          to get the company's brand
     */
    @Inject
    public InstallationPackageWS(CurrentSession currentSession, InstallationPackageService installationPackageService,
                                 InstallerAppService installerAppService, CompanyServicesService companyServicesService,
                                 CompanyService companyService) {
        this.currentSession = currentSession;
        this.installationPackageService = installationPackageService;
        this.installerAppService = installerAppService;
        this.companyServicesService = companyServicesService;
        this.companyService = companyService;
    }

    /**
     * Generate installation package download link.
     *
     * @param companyId                  to generate installation package for
     * @param installationPackageConfiguration parameters used in generating the download link
     * @return url containing download link
     */
    @ServiceOperation
    public String generateDownloadLink(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
            InstallationPackageConfiguration installationPackageConfiguration) {
        Company company = companyService.get(companyId);
        final InstallationRequest installationRequest =
                installationPackageConfiguration.asInstallationRequest(companyId,
                        currentSession.user().getId(),
                        installationPackageConfiguration.getSettingId(),
                        companyServicesService,
                        company.getBrand()
                );

        return installationPackageService.generateAgentDownloadLink(installationRequest);
    }

    /**
     * Generate installer's installation connection string
     *
     * @param companyId                  to generate the connection string for
     * @return installation connection string
     */

    @ServiceOperation
    public String generateRemoteAdminMigrationInstallationConnectionString(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
        return installationPackageService.generateRemoteAdminMigrationInstallationConnectionString(companyId);
    }

    /**
     * Generate installation package url.
     *
     * @param companyId                  to generate installation package for
     * @param installationPackageConfiguration parameters used in generating the download link
     * @return installation package url
     */
    @ServiceOperation
    public String installationPackageUrl(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
            InstallationPackageConfiguration installationPackageConfiguration) {
        try {
            return installationPackageUrl(companyId,
                    installationPackageConfiguration,
                    installationPackageService::installationPackageUrlAgent);
        } catch (LicenseException exc) {
            throw new BusinessConsoleException("An error occurred during generating a license.", exc);
        }
    }


    private <T> T installationPackageUrl(ByteString companyId,
                                         InstallationPackageConfiguration installationPackageConfiguration,
                                         Function<InstallationRequest, T> generateInstallationPackage) throws LicenseException {

        Company company = companyService.get(companyId);
        final InstallationRequest request = installationPackageConfiguration.asInstallationRequest(companyId,
                currentSession.user().getId(),
                installationPackageConfiguration.getSettingId(),
                companyServicesService,
                company.getBrand());

        final T installationPackage = generateInstallationPackage.apply(request);

        LOGGER.debug("installationPackage: [{}]", installationPackage);

        return installationPackage;
    }

    /**
     * Gets map <code>textId: text</code> for given company.
     *
     * @param companyId companyId to get appropriate texts
     * @return map <code>textId: text</code> for given company.
     */
    @ServiceOperation
    public Map<String, String> getTexts(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId
    ) {

        return installerAppService.getTexts(companyId);
    }

}

/*
 * Sends installation-package emails for a company and reads the texts used in them. For a request,
 * it builds an agent download link, loads the request's company, marks that company's installation
 * file as downloaded if it is not marked yet, and passes sender, message, link and company to the
 * email client. The other method loads a company by ID and returns the client's texts for it.
 */
package com.avast.bc.appservice.installer;

import com.avast.bc.company.impl.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.EmailMessageDto;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.installation.impl.InstallationPackageEmailClient;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Application service layer implementation for handling administration of {@link InstallationRequest}s
 */
@Named
public class InstallerAppService {

    private final InstallationPackageService installationPackageService;
    private final InstallationPackageEmailClient installationPackageEmailClient;
    private final CompanyDao companyDao;

    @Inject
    public InstallerAppService(InstallationPackageService installationPackageService,
                               InstallationPackageEmailClient installationPackageEmailClient,
                               CompanyDao companyDao) {
        this.installationPackageService = installationPackageService;
        this.installationPackageEmailClient = installationPackageEmailClient;
        this.companyDao = companyDao;
    }


    /**
     * Only the request and message are null-checked; sender goes to the email client as given.
     */
    public void sendEmail(User sender, InstallationRequest installationRequest, EmailMessageDto emailMessageDto) {
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");
        ArgumentAssertion.mustNotBeNull(emailMessageDto, "EmailMessageDto");
        final String downloadLink = installationPackageService.generateAgentDownloadLink(installationRequest);
        final Company company = companyDao.getCheckExists(installationRequest.companyId());
        // Written only on the first send, so later sends leave the company record untouched; it
        // happens before the email goes out, so it stays set even if sending then throws.
        if(!company.isInstallationFileDownloaded()) {
            companyDao.installationFileDownloaded(company.getId());
        }
        installationPackageEmailClient.sendEmail(sender, emailMessageDto, downloadLink, company);
    }

    /**
     * Get all installation email texts
     *
     * @param companyId company ID
     * @return map of installation email texts
     */
    public Map<String, String> getTexts(ByteString companyId) {
        // The company is loaded first and the client builds the texts from it.
        final Company company = companyDao.getCheckExists(companyId);
        return installationPackageEmailClient.getTexts(company);
    }

}

/*
 * Rejects MSI package requests from companies that lack the MSI_PACKAGE web console feature.
 * Requests with any other package type, or with no package type at all, pass without a feature
 * lookup. The check is keyed by the request's company id, so it is meaningful only once that id is
 * set. The failure carries the FEATURE_NOT_AVAILABLE error code, which lets callers tell it apart
 * from other business errors.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.feature.web.WebConsoleFeatureService;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.InstallationRequest;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * WebConsole InstallationRequestValidator implementation. The MSI feature is validated. If this feature
 * is enabled for the company then MSI package type is allowed. Otherwise, exception is thrown.
 */
@Named
public class WebConsoleInstallationRequestValidator implements InstallationRequestValidator {

    private final WebConsoleFeatureService webConsoleFeatureService;

    @Inject
    public WebConsoleInstallationRequestValidator(final WebConsoleFeatureService webConsoleFeatureService) {
        this.webConsoleFeatureService = webConsoleFeatureService;
    }

    @Override
    public void validate(final InstallationRequest installationRequest) {
        if (installationRequest.hasPackageType() && installationRequest.packageType().equals(PackageType.MSI)) {
            // Queries the feature service with the company id and the MSIFeature code; a false
            // result stops the request here.
            if ( !webConsoleFeatureService.isFeatureEnabled(installationRequest.companyId(), MSIFeature.MSI_FEATURE_CODE)) {
                throw new BusinessConsoleException("MSI package not available for this company.",
                        BusinessConsoleErrorCodeCommon.FEATURE_NOT_AVAILABLE);
            }
        }
    }
}

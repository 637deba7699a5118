/*
 * Exposes one service operation, active only under the on-premise offline profile condition, that
 * checks the offline files for the resolved brand. When the license file is among the present
 * ones, it reads the file's wallet key and stores it as an activation code for the company. The
 * caller needs read permission on the company. The file report is returned unchanged whether or
 * not a code was inserted.
 */
package com.avast.bc.web.webservice.onpremise.offline;

import com.avast.bc.company.model.Company;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.onpremise.offline.endpoint.resource.OfflineFileStatus;
import com.avast.bc.onpremise.offline.endpoint.resource.OnPremiseOfflineFilesResponse;
import com.avast.bc.onpremise.offline.provider.OfflineFile;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.ProductLicenseWS;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;

@Named
@ApplicationService
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class OnPremiseOfflineSettingsWS {

    private final OfflineFilesService offlineFilesService;

    private final ProductLicenseWS productLicenseWS;

    private final BrandResolver brandResolver;

    @Inject
    public OnPremiseOfflineSettingsWS(
            final OfflineFilesService offlineFilesService,
            final ProductLicenseWS productLicenseWS,
            final BrandResolver brandResolver
    ) {
        this.offlineFilesService = offlineFilesService;
        this.productLicenseWS = productLicenseWS;
        this.brandResolver = brandResolver;
    }

    @ServiceOperation
    public OnPremiseOfflineFilesResponse checkOfflineConfiguration(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) final ByteString companyId) {
        final Brand brand = brandResolver.resolve();

        final OnPremiseOfflineFilesResponse offlineFilesResponse = offlineFilesService.getMissingFilesOnPremiseOffline(brand);
        // Only a present license triggers key extraction; a missing license is just listed among
        // the missing files in the response.
        if (hasLicensePresent(offlineFilesResponse)) {
            final Optional<String> maybeWalletKey = offlineFilesService.extractWalletKeyFromLicenseFile(brand);
            // A license file that exists but yields no wallet key is treated as invalid, so the
            // request fails instead of returning the report.
            if (!maybeWalletKey.isPresent()) {
                throw new BusinessConsoleException(BusinessConsoleErrorCodes.INVALID_LICENSE_FILE);
            }
            productLicenseWS.insertActivationCode(companyId, maybeWalletKey.get());
        }

        return offlineFilesResponse;
    }

    /**
     * Finds the LICENSE entry among the statuses and returns its presence flag. If the report has
     * no status for that file, the result is false rather than an error.
     */
    private boolean hasLicensePresent(final OnPremiseOfflineFilesResponse offlineFilesResponse) {
        final Optional<Boolean> maybeLicense = offlineFilesResponse.getFileStatuses().stream()
                .filter(status -> status.getFile().equals(OfflineFile.LICENSE))
                .map(OfflineFileStatus::isPresent)
                .findFirst();
        return maybeLicense.orElse(false);
    }
}

/*
 * Builds the on-premise offline readiness report and reads the wallet key out of the license file,
 * both through the injected offline file provider. getMissingFilesOnPremiseOffline asks the
 * provider for each file in OfflineFile.requiredFiles() and turns each one into a status for the
 * given brand. It derives both the missing-name list and the all-present flag from that one status
 * list, so the two always agree. extractWalletKeyFromLicenseFile reads the LICENSE entry
 * separately and parses it with the license file parser.
 */
package com.avast.bc.web.webservice.onpremise.offline;

import com.avast.bc.onpremise.offline.endpoint.resource.OfflineFileStatus;
import com.avast.bc.onpremise.offline.endpoint.resource.OnPremiseOfflineFilesResponse;
import com.avast.bc.onpremise.offline.provider.OfflineFile;
import com.avast.bc.onpremise.offline.provider.OfflineFileProvider;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.license.LicenseFileParser;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class OfflineFilesService {

    private final OfflineFileProvider offlineFileProvider;

    private final LicenseFileParser licenseFileParser;

    @Inject
    public OfflineFilesService(final OfflineFileProvider offlineFileProvider, final LicenseFileParser licenseFileParser) {
        this.offlineFileProvider = offlineFileProvider;
        this.licenseFileParser = licenseFileParser;
    }

    /**
     * The second argument is true exactly when no required file is missing. For example, three
     * required files with one absent give a one-name list and false.
     */
    OnPremiseOfflineFilesResponse getMissingFilesOnPremiseOffline(final Brand brand) {
        final List<OfflineFileStatus> fileStatuses = getFileStatuses(brand);
        final List<String> missingFiles = getMissingFiles(fileStatuses);
        return new OnPremiseOfflineFilesResponse(
                missingFiles,
                missingFiles.isEmpty(),
                fileStatuses,
                offlineFileProvider.getOfflineDirectory()
        );
    }

    /**
     * Keeps the order of the required-file list, so missing names appear in the same order as
     * their statuses.
     */
    private List<String> getMissingFiles(final List<OfflineFileStatus> fileStatuses) {
        return fileStatuses.stream()
                .filter(fileStatus -> !fileStatus.isPresent())
                .map(OfflineFileStatus::getName)
                .collect(Collectors.toList());
    }

    private List<OfflineFileStatus> getFileStatuses(final Brand brand) {
        return OfflineFile.requiredFiles().stream()
                .map(file -> fileStatus(file, brand))
                .collect(Collectors.toList());
    }

    /**
     * The provider's lookup result goes straight to OfflineFileStatus.ofFile, which decides
     * presence; nothing here inspects the file itself.
     */
    private OfflineFileStatus fileStatus(final OfflineFile offlineFile, final Brand brand) {
        return OfflineFileStatus.ofFile(offlineFile, offlineFileProvider.getOfflineFile(offlineFile), brand);
    }

    /**
     * Returns empty when the provider gives no license content or the parser yields no definition.
     * An IOException from reading or parsing is rethrown as a BusinessConsoleException.
     */
    Optional<String> extractWalletKeyFromLicenseFile(final Brand brand) {
        try {
            byte[] licenseFile = offlineFileProvider.getContentOfOfflineFile(OfflineFile.LICENSE);
            if (licenseFile == null) {
                return Optional.empty();
            }

            final Optional<LicenseDefinition> maybeLicense = licenseFileParser.parseFile(ByteString.copyFrom(licenseFile));
            if (!maybeLicense.isPresent()) {
                return Optional.empty();
            }
            final LicenseDefinition definition = maybeLicense.get();
            return Optional.of(definition.getWalletKeys());
        } catch (IOException e) {
            throw new BusinessConsoleException("Unable to parse license file");
        }
    }
}

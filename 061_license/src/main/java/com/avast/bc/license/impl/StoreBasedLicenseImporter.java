/*
 * Imports license files in two steps when the on-premise profile is active. validateLicense checks
 * the file for a company and, on success, stores the bytes with the validation result in temporary
 * storage and returns a handle. startImport fetches that entry by data id and company, requires a
 * successful result, passes the file and extract to the license store and then discards the entry.
 * cancelImport only discards it. Failed validations are returned with their errors and are never
 * stored.
 */
package com.avast.bc.license.impl;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.license.LicenseImporter;
import com.avast.bc.license.LicenseStore;
import com.avast.bc.license.impl.validator.ImportedLicenseFileValidator;
import com.avast.bc.license.model.ValidatedDataResult;
import com.avast.bc.license.model.ValidatedSavedData;
import com.avast.bc.license.model.ValidationResult;
import com.avast.bc.tempdatastorage.TemporaryDataStorageService;
import com.avast.bc.tempdatastorage.model.DataHandle;
import com.avast.bc.tempdatastorage.model.SavedData;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("on-premise")
public class StoreBasedLicenseImporter implements LicenseImporter {

    private final ImportedLicenseFileValidator importedLicenseFileValidator;
    private final TemporaryDataStorageService temporaryDataStorageService;
    private final LicenseStore licenseStore;

    @Inject
    public StoreBasedLicenseImporter(ImportedLicenseFileValidator importedLicenseFileValidator,
                                     TemporaryDataStorageService temporaryDataStorageService,
                                     LicenseStore licenseStore) {
        this.importedLicenseFileValidator = importedLicenseFileValidator;
        this.temporaryDataStorageService = temporaryDataStorageService;
        this.licenseStore = licenseStore;
    }

    @Override
    public ValidatedDataResult validateLicense(ByteString companyId, ByteString data) {
        ValidationResult validationResult = importedLicenseFileValidator.validate(companyId, data);

        ValidatedDataResult validatedDataResult;
        // Only successful results are stored, so a handle exists only for a file that passed
        // validation.
        if (validationResult.isSuccess()) {
            ValidatedSavedData validatedSavedData = new ValidatedSavedData(data, validationResult);
            // The entry is saved under the company id, so a later step must present the same
            // company id to find it.
            DataHandle dataHandle = temporaryDataStorageService.temporarilySaveData(companyId, validatedSavedData);

            validatedDataResult = ValidatedDataResult.successful(validationResult, dataHandle);
        } else {
            validatedDataResult = ValidatedDataResult.withErrors(validationResult);
        }

        return validatedDataResult;
    }

    @Override
    public void startImport(ByteString companyId, ByteString dataId) throws BusinessConsoleException {
        // Rebuilds the handle from the caller's data id and company id; an unknown pair, or an
        // entry already removed, gives the not-found error.
        DataHandle dataHandle = DataHandle.from(dataId, companyId);

        Optional<SavedData> maybeSavedFile = temporaryDataStorageService.getData(dataHandle);
        SavedData savedData = maybeSavedFile.orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCodeCommon.ON_PREMISE_LICENSE_IMPORT_FILE_NOT_FOUND));
        try {
            ValidatedSavedData validatedSavedData = (ValidatedSavedData) savedData.getContent();

            // Rejects content whose stored result is a failure; validateLicense itself never
            // stores such entries.
            if (!validatedSavedData.getValidationResult().isSuccess()) {
                throw new IllegalStateException("Cannot import file if previously failed.");
            }

            licenseStore.importLicenseFile(companyId,
                    validatedSavedData.getFileContent(),
                    validatedSavedData.getValidationResult().getExtract());
        } finally {
            // Runs whether the import succeeds or throws, so each handle serves one import
            // attempt, and retrying means validating the file again.
            temporaryDataStorageService.removeSavedData(dataHandle);
        }
    }

    @Override
    public void cancelImport(ByteString companyId, ByteString dataId) {
        // Discards the validated entry without importing, the same cleanup startImport does at its
        // end.
        temporaryDataStorageService.removeSavedData(DataHandle.from(dataId, companyId));
    }

}

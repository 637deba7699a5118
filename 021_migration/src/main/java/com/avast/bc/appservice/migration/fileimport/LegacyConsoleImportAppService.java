/*
 * Drives a two-step migration of an uploaded legacy console database for one company.
 * validateMigrationData checks the bytes. Only when validation succeeds does it park the bytes and
 * the validation result in temporary storage and return a data handle. startImport later looks up
 * that handle, migrates the stored content and removes it, while cancelImport removes it without
 * migrating. The handle is built from both the data id and the company id, so the same company id
 * must be passed to every call. Each step publishes a company event on the event bus.
 */
package com.avast.bc.appservice.migration.fileimport;

import com.avast.bc.appservice.migration.fileimport.event.MigrationFileImportCancelledEvent;
import com.avast.bc.appservice.migration.fileimport.event.MigrationFileImportFinishedEvent;
import com.avast.bc.appservice.migration.fileimport.event.MigrationFileUploadedAndValidatedEvent;
import com.avast.bc.appservice.migration.fileimport.model.ValidatedDataResult;
import com.avast.bc.appservice.migration.fileimport.model.ValidatedSavedData;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.legacy.importing.ImportContext;
import com.avast.bc.legacy.importing.ImportMode;
import com.avast.bc.legacy.importing.LegacyConsoleImportService;
import com.avast.bc.legacy.importing.validator.ValidationResult;
import com.avast.bc.tempdatastorage.TemporaryDataStorageService;
import com.avast.bc.tempdatastorage.model.DataHandle;
import com.avast.bc.tempdatastorage.model.SavedData;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Service responsible for validating and importing legacy console DB to Business admin console.
 */
@Named
public class LegacyConsoleImportAppService {

    private final LegacyConsoleImportService legacyConsoleImportService;
    private final TemporaryDataStorageService temporaryDataStorageService;
    private final EventBus eventBus;

    @Inject
    public LegacyConsoleImportAppService(LegacyConsoleImportService legacyConsoleImportService,
                                         TemporaryDataStorageService temporaryDataStorageService,
                                         EventBus eventBus) {
        this.legacyConsoleImportService = legacyConsoleImportService;
        this.temporaryDataStorageService = temporaryDataStorageService;
        this.eventBus = eventBus;
    }

    /**
     * Validate data and returns with information ready to display for UI.
     *
     * @param companyId Company id.
     * @param data      Data to validate.
     * @return validation result containing success/failure, error messages and other.
     */
    public ValidatedDataResult validateMigrationData(ByteString companyId, ByteString data) {
        // Validation reads from a new input stream over the ByteString, so data is still whole for
        // storing below.
        ValidationResult validationResult = legacyConsoleImportService.validate(companyId, data.newInput());

        ValidatedDataResult validatedDataResult;
        // Only a successful upload is stored. A failed one returns its errors with no handle, so
        // there is nothing to import later.
        if (validationResult.isSuccess()) {
            ValidatedSavedData validatedSavedData = new ValidatedSavedData(data, validationResult);
            DataHandle dataHandle = temporaryDataStorageService.temporarilySaveData(companyId, validatedSavedData);
            validatedDataResult = ValidatedDataResult.successful(validationResult, dataHandle);
        } else {
            validatedDataResult = ValidatedDataResult.withErrors(validationResult);
        }

        // Published for both outcomes, after any storing, and it carries the success flag.
        eventBus.publish(new MigrationFileUploadedAndValidatedEvent(companyId, validationResult.isSuccess()));
        return validatedDataResult;
    }

    /**
     * Starts import of validated data to BC.
     *
     * @param companyId     Company ID.
     * @param dataId        Data handle id.
     * @param overwriteRoot Override root group settings.
     */
    public void startImport(ByteString companyId, ByteString dataId, boolean overwriteRoot) throws BusinessConsoleException {
        DataHandle dataHandle = DataHandle.from(dataId, companyId);
        Optional<SavedData> maybeSavedFile = temporaryDataStorageService.getData(dataHandle);
        // A handle with no stored data ends here with MIGRATION_IMPORT_FILE_NOT_FOUND; nothing is
        // removed because the try block has not started yet.
        SavedData savedData = maybeSavedFile.orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCodeCommon.MIGRATION_IMPORT_FILE_NOT_FOUND));

        try {
            ImportMode mode = ImportMode.overrideDefaultSetting(overwriteRoot);
            // The cast relies on the content having been stored by validateMigrationData as a
            // ValidatedSavedData.
            ValidatedSavedData validatedSavedData = (ValidatedSavedData) savedData.getContent();
            ImportContext context = ImportContext.of(validatedSavedData.getValidationResult(), mode);

            // Migration reuses the validation result saved at upload time instead of validating
            // again, together with the mode derived from overwriteRoot.
            legacyConsoleImportService.migrate(companyId, validatedSavedData.getFileContent().newInput(), context);
            eventBus.publish(new MigrationFileImportFinishedEvent(companyId));
        } finally {
            // The stored upload is removed whether migration succeeds or throws, so the same
            // handle cannot be used for a second attempt; on failure the finished event is never
            // published.
            temporaryDataStorageService.removeSavedData(dataHandle);
        }
    }

    /**
     * Cancels saved upload.
     *
     * @param companyId Company id.
     * @param dataId    Data id.
     */
    public void cancelImport(ByteString companyId, ByteString dataId) {
        // No lookup comes before the removal, and the cancelled event is published whatever the
        // removal finds.
        temporaryDataStorageService.removeSavedData(DataHandle.from(dataId, companyId));
        eventBus.publish(new MigrationFileImportCancelledEvent(companyId));
    }

}

/*
 * Validates an uploaded legacy file through LegacyConsoleImportAppService and turns the outcome
 * into a LegacyFileUploadResponse. On success it reports station and group counts, warnings and
 * the data id of the validated data; otherwise it passes on the validation errors. The class
 * carries @SpringTransactional, and the controller calls processRequest inside a shard execution
 * context.
 */
package com.avast.bc.legacy.upload;

import com.avast.bc.legacy.importing.LegacyConsoleImportAppService;
import com.avast.bc.legacy.importing.model.ValidatedDataResult;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class LegacyFileUploadWorker {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyFileUploadWorker.class);

    private final LegacyConsoleImportAppService legacyConsoleImportAppService;

    @Inject
    public LegacyFileUploadWorker(LegacyConsoleImportAppService legacyConsoleImportAppService) {
        this.legacyConsoleImportAppService = legacyConsoleImportAppService;
    }

    public LegacyFileUploadResponse processRequest(LegacyFileUploadRequest legacyFileUploadRequest) {
        return doProcessRequest(legacyFileUploadRequest);
    }

    private LegacyFileUploadResponse doProcessRequest(LegacyFileUploadRequest legacyFileUploadRequest) {
        // Logs the full request, including the file content as text, only at trace level.
        LOGGER.trace("Processing uploaded file: " + legacyFileUploadRequest.toString());

        ValidatedDataResult validateMigrationDataResult =
                legacyConsoleImportAppService.validateMigrationData(legacyFileUploadRequest.getCompanyId(), legacyFileUploadRequest.getFileContent());

        final LegacyFileUploadResponse legacyFileUploadResponse;

        if (validateMigrationDataResult.isSuccess()) {
            // The counts become strings by concatenation, so 12 stations becomes "12".
            String stationCount = validateMigrationDataResult.getStationCount() + "";
            String groupCount = validateMigrationDataResult.getGroupCount() + "";
            List<String> warnings = validateMigrationDataResult.getValidationWarnings();
            // One exception instance is built up front and thrown if either the data handle or its
            // data id is absent, so both cases report the same message.
            BusinessConsoleException fileNotFoundException = new BusinessConsoleException("Could not retrieve File ID from LegacyConsoleImportAppService.");
            ByteString fileId = validateMigrationDataResult.getDataHandle().orElseThrow(() -> fileNotFoundException).getDataId().orElseThrow(() -> fileNotFoundException);
            LegacyFileUploadResponse.UploadStatus uploadStatus = new LegacyFileUploadResponse.UploadStatus(stationCount, groupCount, fileId);
            legacyFileUploadResponse = LegacyFileUploadResponse.validFileResponse(uploadStatus, warnings);
        } else {
            // Invalid data produces no file id; only the errors list reaches the response.
            legacyFileUploadResponse = LegacyFileUploadResponse.invalidFileResponse(validateMigrationDataResult.getValidationErrors());
        }

        return legacyFileUploadResponse;
    }
}

/*
 * Validates an uploaded legacy console export and turns the outcome into a
 * LegacyFileUploadResponse. processRequest passes the company id and file bytes to
 * LegacyConsoleImportAppService. A successful validation becomes a response carrying station and
 * group counts, the stored data's id and any warnings, while a failed one carries the validation
 * errors.
 */
package com.avast.bc.endpoint.fileupload;

import com.avast.bc.appservice.migration.fileimport.LegacyConsoleImportAppService;
import com.avast.bc.appservice.migration.fileimport.model.ValidatedDataResult;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.endpoint.fileupload.model.LegacyFileUploadRequest;
import com.avast.bc.endpoint.fileupload.model.LegacyFileUploadResponse;
import com.avast.bc.endpoint.worker.ExecutionWorker;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class LegacyFileUploadWorker implements ExecutionWorker<LegacyFileUploadRequest, LegacyFileUploadResponse> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyFileUploadWorker.class);

    private final LegacyConsoleImportAppService legacyConsoleImportAppService;

    @Inject
    public LegacyFileUploadWorker(final LegacyConsoleImportAppService legacyConsoleImportAppService) {
        this.legacyConsoleImportAppService = legacyConsoleImportAppService;
    }

    @Override
    public LegacyFileUploadResponse processRequest(final LegacyFileUploadRequest legacyFileUploadRequest) throws Exception {
        return doProcessRequest(legacyFileUploadRequest);
    }

    private LegacyFileUploadResponse doProcessRequest(final LegacyFileUploadRequest legacyFileUploadRequest) {
        LOGGER.trace("Processing uploaded file: " + legacyFileUploadRequest.toString());


        // The company id reaching this call was already Base64-decoded by the data mapper.
        ValidatedDataResult result =
                legacyConsoleImportAppService.validateMigrationData(legacyFileUploadRequest.getCompanyId(), legacyFileUploadRequest.getFileContent());

        final LegacyFileUploadResponse legacyFileUploadResponse;
        if (result.isSuccess()) {
            // Counts become strings by concatenation, e.g. a count of 12 becomes "12".
            String stationCount = result.getStationCount() + "";
            String groupCount = result.getGroupCount() + "";
            List<String> warnings = result.getValidationWarnings();

            // One exception instance is created up front and thrown by both lookups below, so a
            // missing handle and a handle without an id give the same message.
            final BusinessConsoleException fileNotFoundException = new BusinessConsoleException("Could not retrieve File ID from LegacyConsoleImportAppService.");

            // The id must be present at both levels; an empty Optional for the handle or for its
            // id throws instead of building a partial response.
            ByteString fileId = result.getDataHandle()
                    .orElseThrow(() -> fileNotFoundException).getDataId().orElseThrow(() -> fileNotFoundException);
            final LegacyFileUploadResponse.UploadStatus uploadStatus =
                    new LegacyFileUploadResponse.UploadStatus(stationCount, groupCount, fileId);

            legacyFileUploadResponse = LegacyFileUploadResponse.validFileResponse(uploadStatus, warnings);
        } else {
            // An invalid file is not an exception here: its errors go back to the client in a
            // normal response.
            legacyFileUploadResponse =
                    LegacyFileUploadResponse.invalidFileResponse(result.getValidationErrors());
        }

        return legacyFileUploadResponse;
    }

    private LegacyFileUploadResponse throwException() {
        throw new BusinessConsoleException("File upload feature is not implemented.");
    }

}

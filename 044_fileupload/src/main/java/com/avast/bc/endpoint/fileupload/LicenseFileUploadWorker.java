/*
 * Validates an uploaded license file for a company and reports the outcome as a response object,
 * inside a Spring transaction and only under the on-premise profile. processRequest delegates to
 * doProcessRequest, which asks the license importer to validate the company id and the file bytes.
 * A successful result must carry a data handle with a data id, which becomes the file id of a
 * valid-file response. A failed result is not thrown; its error messages go into an invalid-file
 * response, so it returns through normal response mapping.
 */
package com.avast.bc.endpoint.fileupload;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.endpoint.fileupload.model.LicenseFileUploadRequest;
import com.avast.bc.endpoint.fileupload.model.LicenseFileUploadResponse;
import com.avast.bc.endpoint.worker.ExecutionWorker;
import com.avast.bc.license.LicenseImporter;
import com.avast.bc.license.model.ValidatedDataResult;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

@Named
@Profile("on-premise")
@SpringTransactional
public class LicenseFileUploadWorker implements ExecutionWorker<LicenseFileUploadRequest, LicenseFileUploadResponse> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseFileUploadWorker.class);

    private final LicenseImporter licenseImporter;

    @Inject
    public LicenseFileUploadWorker(LicenseImporter licenseImporter) {
        this.licenseImporter = licenseImporter;
    }

    @Override
    public LicenseFileUploadResponse processRequest(LicenseFileUploadRequest licenseFileUploadRequest) throws Exception {
        return doProcessRequest(licenseFileUploadRequest);
    }


    private LicenseFileUploadResponse doProcessRequest(LicenseFileUploadRequest licenseFileUploadRequest) {
        LOGGER.trace("Processing uploaded file: " + licenseFileUploadRequest.toString());

        LicenseFileUploadResponse licenseFileUploadResponse;

        ValidatedDataResult validatedDataResult = licenseImporter.validateLicense(licenseFileUploadRequest.getCompanyId(), licenseFileUploadRequest.getFileContent());


        if (validatedDataResult.isSuccess()) {
            // A single exception instance serves both orElseThrow calls, so a missing handle and a
            // missing id produce the same message.
            BusinessConsoleException fileNotFoundException =
                    new BusinessConsoleException("Could not retrieve File ID from LicenseImporter.");

            ByteString fileId =
                    validatedDataResult.getDataHandle().orElseThrow(() -> fileNotFoundException).getDataId().orElseThrow(() -> fileNotFoundException);

            LicenseFileUploadResponse.UploadStatus uploadStatus = LicenseFileUploadResponse.UploadStatus.fromValid(validatedDataResult, fileId);
            licenseFileUploadResponse = LicenseFileUploadResponse.validFileResponse(uploadStatus);

        } else {
            // The importer's messages are passed to the response as they are, alongside a status
            // built from the same result.
            List<String> messages = validatedDataResult.getErrorMessages();
            LicenseFileUploadResponse.UploadStatus uploadStatus = LicenseFileUploadResponse.UploadStatus.fromInvalid(validatedDataResult);
            licenseFileUploadResponse = LicenseFileUploadResponse.invalidFileResponse(uploadStatus, messages);
        }

        return licenseFileUploadResponse;
    }

    private LicenseFileUploadResponse throwException() {
        throw new BusinessConsoleException("File upload feature is not implemented.");
    }
}

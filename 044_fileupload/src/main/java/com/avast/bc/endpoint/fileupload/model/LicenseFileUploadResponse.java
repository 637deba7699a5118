/*
 * Builds the Jackson-serialized response for a license file upload through three static factories.
 * The success flag says whether the upload was processed at all: validFileResponse and
 * invalidFileResponse set it true and carry a FileUploadOperationResult, whose valid flag and
 * optional messages give the outcome, while exceptionalResponse sets it false and carries only
 * ErrorData built from an ErrorCode. Callers first build an UploadStatus from a
 * ValidatedDataResult, with file ID and mapped content for a valid file or with only the status
 * for an invalid one.
 */
package com.avast.bc.endpoint.fileupload.model;

import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.common.model.web.license.LicenseFileDefinition;
import com.avast.bc.license.mapper.LicenseFileDefinitionMapper;
import com.avast.bc.license.model.LicenseFileStatus;
import com.avast.bc.license.model.ValidatedDataResult;
import com.avast.bc.web.jsonrpc.ErrorData;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

import java.util.List;

public class LicenseFileUploadResponse {

    private final boolean success;
    private final FileUploadOperationResult operationResult;
    private final ErrorData errorData;

    /**
     * Private so the factories are the only way in; each factory leaves exactly one of
     * operationResult and errorData null.
     */
    private LicenseFileUploadResponse(boolean success, FileUploadOperationResult operationResult,
            ErrorData errorData) {
        this.success = success;
        this.operationResult = operationResult;
        this.errorData = errorData;
    }

    public static LicenseFileUploadResponse validFileResponse(UploadStatus uploadStatus) {
        return new LicenseFileUploadResponse(true, new FileUploadOperationResult(true, uploadStatus, null), null);
    }

    public static LicenseFileUploadResponse invalidFileResponse(UploadStatus uploadStatus,
            List<String> errorMessages) {
        // The outer success stays true here because the file was handled and merely judged
        // invalid; the false goes into the nested valid flag instead.
        return new LicenseFileUploadResponse(true, new FileUploadOperationResult(false, uploadStatus, errorMessages),
                null);
    }

    public static LicenseFileUploadResponse exceptionalResponse(ErrorCode errorCode) {
        return new LicenseFileUploadResponse(false, null, new ErrorData(errorCode));
    }

    public boolean isSuccess() {
        return success;
    }

    public FileUploadOperationResult getOperationResult() {
        return operationResult;
    }

    public ErrorData getErrorData() {
        return errorData;
    }

    public static class FileUploadOperationResult {

        private final boolean valid;
        private final UploadStatus uploadStatus;
        /**
         * Dropped from the JSON when null, which holds for every response from validFileResponse
         * since it passes null.
         */
        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        private final List<String> validationErrors;

        private FileUploadOperationResult(boolean valid, UploadStatus uploadStatus, List<String> validationErrors) {
            this.valid = valid;
            this.uploadStatus = uploadStatus;
            this.validationErrors = validationErrors;
        }

        public boolean isValid() {
            return valid;
        }

        public UploadStatus getUploadStatus() {
            return uploadStatus;
        }

        public List<String> getValidationErrors() {
            return validationErrors;
        }
    }

    public static class UploadStatus {

        /**
         * Null for an UploadStatus built by fromInvalid, so the key is then omitted from the
         * output.
         */
        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        private final ByteString fileId;
        @JsonProperty("status")
        private final LicenseFileStatus status;
        /**
         * Likewise omitted when null, as fromInvalid leaves it unset.
         */
        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        @JsonProperty("content")
        private final LicenseFileDefinition content;

        /**
         * Converts the validated extract into a LicenseFileDefinition for the content field; the
         * file ID is not taken from the result but supplied by the caller.
         */
        public static UploadStatus fromValid(ValidatedDataResult validatedDataResult, ByteString fileId) {
            LicenseFileDefinition licenseFileDefinition = LicenseFileDefinitionMapper
                    .from(validatedDataResult.getExtract());
            return new UploadStatus(fileId, licenseFileDefinition, validatedDataResult.getStatus());
        }

        public static UploadStatus fromInvalid(ValidatedDataResult validatedDataResult) {
            return new UploadStatus(null, null, validatedDataResult.getStatus());
        }

        /**
         * Argument order is fileId, content, status, which differs from the field order; both
         * factories pass values in this order.
         */
        public UploadStatus(ByteString fileId, LicenseFileDefinition content,
                LicenseFileStatus status) {
            this.content = content;
            this.fileId = fileId;
            this.status = status;
        }

        public ByteString getFileId() {
            return fileId;
        }

        public LicenseFileDefinition getContent() {
            return content;
        }

        public LicenseFileStatus getStatus() {
            return status;
        }
    }
}

/*
 * Describes the outcome of a file upload in one of three shapes. The constructor is private, so
 * only the static factories can build it. A validated file gives success with a valid operation
 * result that carries an UploadStatus and warnings. A rejected file also gives success, but with a
 * not-valid result that carries only errors. A failure gives no operation result and an ErrorData
 * built from an ErrorCode. Callers should check isSuccess before getOperationResult, then isValid
 * before reading the status or a list, because each shape leaves the fields it does not set null.
 */
package com.avast.bc.endpoint.fileupload.model;

import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.web.jsonrpc.ErrorData;
import com.google.protobuf.ByteString;

import java.util.List;

public class LegacyFileUploadResponse {

    /**
     * True from both validFileResponse and invalidFileResponse and false only from
     * exceptionalResponse, so it does not say whether the file passed validation.
     */
    private final boolean success;
    private final FileUploadOperationResult operationResult;
    private final ErrorData errorData;

    private LegacyFileUploadResponse(boolean success, FileUploadOperationResult operationResult, ErrorData errorData) {
        this.success = success;
        this.operationResult = operationResult;
        this.errorData = errorData;
    }

    public static LegacyFileUploadResponse validFileResponse(
            LegacyFileUploadResponse.UploadStatus uploadStatus,
            List<String> validationWarnings) {

        return new LegacyFileUploadResponse(true,
                new FileUploadOperationResult(true, uploadStatus, null, validationWarnings), null);
    }

    public static LegacyFileUploadResponse invalidFileResponse(List<String> validationErrors) {
        return new LegacyFileUploadResponse(true,
                new FileUploadOperationResult(false, null, validationErrors, null), null);
    }

    public static LegacyFileUploadResponse exceptionalResponse(ErrorCode errorCode) {
        return new LegacyFileUploadResponse(false, null, new ErrorData(errorCode));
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
        private final List<String> validationErrors;
        private final List<String> validationWarnings;

        /**
         * Private, so only the outer factories create results; the valid flag they pass decides
         * which of uploadStatus, validationErrors and validationWarnings is null.
         */
        private FileUploadOperationResult(boolean valid, UploadStatus uploadStatus, List<String> validationErrors,
                List<String> validationWarnings) {
            this.valid = valid;
            this.uploadStatus = uploadStatus;
            this.validationErrors = validationErrors;
            this.validationWarnings = validationWarnings;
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

        public List<String> getValidationWarnings() {
            return validationWarnings;
        }

    }

    /**
     * Plain holder of stations and groups text plus a file id; the constructor checks none of
     * them, so any of them may be null.
     */
    public static class UploadStatus {
        private final String stations;
        private final String groups;
        private final ByteString fileId;

        public UploadStatus(String stations, String groups, ByteString fileId) {
            this.stations = stations;
            this.groups = groups;
            this.fileId = fileId;
        }

        public String getStations() {
            return stations;
        }

        public String getGroups() {
            return groups;
        }

        public ByteString getFileId() {
            return fileId;
        }
    }

}

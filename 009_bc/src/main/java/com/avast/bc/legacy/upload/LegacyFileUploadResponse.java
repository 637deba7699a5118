/*
 * Models the JSON reply to a legacy file upload. The two static factories are the only way to
 * build it. A valid file yields a result with an upload status and warnings, and an invalid one
 * yields a result with the validation errors. In both cases success is true and errorData is null,
 * so the file's validity must be read from the nested valid flag, not from success.
 */
package com.avast.bc.legacy.upload;

import com.avast.bc.web.jsonrpc.ErrorData;
import com.google.protobuf.ByteString;

import java.util.List;

public class LegacyFileUploadResponse {

    private final boolean success;
    private final FileUploadOperationResult operationResult;
    private final ErrorData errorData;

    /**
     * Private so that instances come only from the factories below.
     */
    private LegacyFileUploadResponse(boolean success, FileUploadOperationResult operationResult, ErrorData errorData) {
        this.success = success;
        this.operationResult = operationResult;
        this.errorData = errorData;
    }

    public static LegacyFileUploadResponse validFileResponse(UploadStatus uploadStatus, List<String> validationWarnings) {
        return new LegacyFileUploadResponse(true,
                new FileUploadOperationResult(true, uploadStatus, null, validationWarnings),
                null);
    }

    /**
     * Invalid input still counts as a successful request: success stays true, while the nested
     * result has valid false and no upload status or warnings.
     */
    public static LegacyFileUploadResponse invalidFileResponse(List<String> validationErrors) {
        return new LegacyFileUploadResponse(true,
                new FileUploadOperationResult(false, null, validationErrors, null),
                null);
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

    /**
     * Only one of the two lists is set: errors for an invalid file, warnings for a valid one, with
     * the other left null.
     */
    public static class FileUploadOperationResult {

        private final boolean valid;
        private final UploadStatus uploadStatus;
        private final List<String> validationErrors;
        private final List<String> validationWarnings;

        private FileUploadOperationResult(boolean valid, UploadStatus uploadStatus, List<String> validationErrors, List<String> validationWarnings) {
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
     * Holds the station and group counts as strings, as the worker formats them, and the data id
     * taken from the validation result's data handle.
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

/*
 * Mutable response envelope holding a success flag, a correlation id, either an operation result
 * or error data, and a timestamp. fromError builds the failure form.
 */
package com.avast.bc.web.jsonrpc;

public class ResponseData {

    private boolean success;
    private Object correlationId;
    private Object operationResult;
    private ErrorData errorData;
    private long timestamp;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(Object correlationId) {
        this.correlationId = correlationId;
    }

    public Object getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(Object operationResult) {
        this.operationResult = operationResult;
    }

    public ErrorData getErrorData() {
        return errorData;
    }

    public void setErrorData(ErrorData errorData) {
        this.errorData = errorData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The request may be null when its envelope could not be decoded, and then the response has no
     * correlation id. The operation result stays null and the timestamp stays 0, since only
     * success, correlation id and error data are set here.
     */
    public static ResponseData fromError(RequestData requestData, ErrorData errorData) {
        ResponseData result = new ResponseData();
        if (requestData != null) {
            result.setCorrelationId(requestData.getCorrelationId());
        }
        result.setSuccess(false);
        result.setErrorData(errorData);
        return result;
    }

    /**
     * The timestamp is not included in this text.
     */
    @Override
    public String toString() {
        return "ResponseData{" +
                "success=" + success +
                ", correlationId=" + correlationId +
                ", operationResult=" + operationResult +
                ", errorData=" + errorData +
                '}';
    }
}

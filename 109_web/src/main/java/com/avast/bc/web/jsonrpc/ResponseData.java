/*
 * Mutable holder of one JSON-RPC outcome: a success flag, correlation id, operation result or
 * error data, and a timestamp. Callers fill it through the setters or through the fromError
 * factory, which builds a failed response.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.business.execution.ExecutionEnvironment;

/**
 * Response data aggregates information about received response.
 *
 */
public class ResponseData {

    private boolean success;

    private Object correlationId;

    private Object operationResult;

    private ErrorData errorData;

    /**
     * Stays 0 unless a caller sets it; fromError does not set it.
     */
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

    public static ResponseData fromError(RequestDataCore requestData, ErrorData errorData) {
        ResponseData result = new ResponseData();
        // With no decoded request, as after a failed envelope decode, the correlation id stays
        // null instead of being read from the execution context.
        if (requestData != null) {
            String contextId = null;
            // The id comes from the thread's execution context, not from requestData itself.
            if (ExecutionEnvironment.getExecutionContext().getCorrelationId() != null) {
                contextId = ExecutionEnvironment.getExecutionContext().getCorrelationId();
            }
            result.setCorrelationId(contextId);
        }
        result.setSuccess(false);
        result.setErrorData(errorData);

        return result;
    }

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

package com.avast.bc.onprem.installation.model;

import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

/**
 * This object will hold the response from the cloud service. If the 'success' field is set to 'true', the
 * 'operationResult' field will hold the JSON object/array and the 'errorData' field will be null. If the response is not
 * successful, 'success' will be 'false', the 'operationResult' field will be null and the 'errorData' field will hold an
 * object describing the error that occured in the communication (could be simple strings or a complex object).
 */
public class CloudWsResponse {

    /**
     * indicates whether the communication with the cloud service was successful
     */
    private boolean success;

    /**
     * the correlation id of the communication. Will be logged on the cloud side so we can track the communication there
     * and help the support
     */
    private ByteString correlationId;

    /**
     * the result of the operation. Can be null if success is false
     */
    private String operationResult;

    /**
     * some detail about the error if the request is not successful. Could be a complex object. Can be null if success is
     * true
     */
    private Object errorData;

    /**
     * the timestamp of the message
     */
    private long timestamp;

    /**
     * @param success true if the request is successful, false otherwise
     */
    @JsonProperty("success")
    public void setSuccess(boolean success) {
        // Only the setters carry @JsonProperty, so Jackson fills this object through them. A
        // response without "success" leaves the primitive false, which reads as a failure.
        this.success = success;
    }

    /**
     * @param correlationId correlation id of the communication
     */
    @JsonProperty("correlationId")
    public void setCorrelationId(String correlationId) {
        // The JSON carries the id as a string; it is converted here once, so getCorrelationId
        // always returns the ByteString form.
        this.correlationId = IdUtil.webIdAsByteStringId(correlationId);
    }

    /**
     * @param operationResult String representation of the operation result JSON object
     */
    @JsonProperty("operationResult")
    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }

    /**
     * @param errorData The error data - a JSON object
     */
    @JsonProperty("errorData")
    public void setErrorData(Object errorData) {
        // Jackson binds untyped JSON here as maps, lists or scalars, so readers must check the
        // runtime type before using it.
        this.errorData = errorData;
    }

    /**
     * @param timestamp response time
     */
    @JsonProperty("timestamp")
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return true if the request is successful, false otherwise
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @return correlation id of the communication
     */
    public ByteString getCorrelationId() {
        return correlationId;
    }

    /**
     * @return String representation of the operation result JSON object
     */
    public String getOperationResult() {
        return operationResult;
    }

    /**
     * @return The error data - a JSON object
     */
    public Object getErrorData() {
        return errorData;
    }

    /**
     * @return the response time
     */
    public long getTimestamp() {
        // Stays 0 when the response held no timestamp.
        return timestamp;
    }

}

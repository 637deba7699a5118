/*
 * Carries the state of one JSON-RPC call in mutable fields that callers fill in step by step:
 * request data, the resolved service and operation descriptors, and either an operation result or
 * error data. Whether error data is set decides, at the end, which of the two the generated
 * response carries.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.business.execution.ExecutionEnvironment;

/**
 * Contains context of the current call to an JSONRPC service.
 */
public class ServiceProcessingContext {
    private RequestDataCore requestData;
    private ServiceDescriptor serviceDescriptor;
    private ServiceOperationDescriptor operationDescriptor;

    /**
     * Once this is non-null, the call counts as failed, and generateResponseData ignores any
     * operation result.
     */
    private ErrorData errorData;
    private Object operationResult;

    public RequestDataCore getRequestData() {
        return requestData;
    }

    public void setRequestData(RequestDataCore requestData) {
        this.requestData = requestData;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
        this.serviceDescriptor = serviceDescriptor;
    }

    public ServiceOperationDescriptor getOperationDescriptor() {
        return operationDescriptor;
    }

    public void setOperationDescriptor(ServiceOperationDescriptor operationDescriptor) {
        this.operationDescriptor = operationDescriptor;
    }

    public ErrorData getErrorData() {
        return errorData;
    }

    public void setErrorData(ErrorData errorData) {
        this.errorData = errorData;
    }

    public Object getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(Object operationResult) {
        this.operationResult = operationResult;
    }

    public boolean isError() {
        return getErrorData() != null;
    }

    /**
     * Generates appropriate response data (or error message) out of current context.
     */
    public ResponseData generateResponseData() {
        // The correlation id stays null when no execution context is active, so a response can
        // still be built outside a managed execution.
        String contextId = null;
        if (ExecutionEnvironment.isExecutionContext()) {
            contextId = ExecutionEnvironment.getExecutionContext().getCorrelationId();
        }
        ResponseData result = new ResponseData();
        result.setCorrelationId(contextId);
        // Error takes precedence: if both error data and a result are set, the response gets only
        // the error and success=false.
        if (isError()) {
            result.setSuccess(false);
            result.setErrorData(errorData);
        } else {
            result.setSuccess(true);
            result.setOperationResult(operationResult);
        }
        return result;
    }

}

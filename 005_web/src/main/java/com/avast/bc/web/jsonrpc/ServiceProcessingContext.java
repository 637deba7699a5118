/*
 * Per-request state carried through the invoker's lookup and invocation steps: the request data,
 * the resolved service and operation descriptors, and either error data or the operation result.
 * generateResponseData turns this state into the response envelope.
 */
package com.avast.bc.web.jsonrpc;

public class ServiceProcessingContext {

    private RequestDataCore requestData;

    private ServiceDescriptor serviceDescriptor;

    private ServiceOperationDescriptor operationDescriptor;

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

    /**
     * The error flag depends solely on error data being set, so error data set by any step marks
     * the request failed even if a result was stored.
     */
    public boolean isError() {
        return getErrorData() != null;
    }

    /**
     * requestData must be set first, since its correlation id is read without a null check. On
     * error, any stored result is left out of the response.
     */
    public ResponseData generateResponseData() {
        ResponseData result = new ResponseData();
        result.setCorrelationId(requestData.getCorrelationId());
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

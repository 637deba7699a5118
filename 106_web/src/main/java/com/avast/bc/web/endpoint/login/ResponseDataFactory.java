package com.avast.bc.web.endpoint.login;

import com.avast.bc.web.jsonrpc.ErrorData;
import com.avast.bc.web.jsonrpc.ResponseData;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleErrorCode;

/**
 * <p><b>INTERNALLY USED CLASS ! DO NOT USE !</b></p>
 * <p>
 * Factory for creating response for two possible cases.
 */
final class ResponseDataFactory {

    /**
     * Method for creating response on successful operation.
     *
     * @param operationResult Result of the operation, must not be null.
     * @return response.
     */
    static ResponseData success(Object operationResult) {
        // Throws for null, so a success always carries a result the client can read.
        ArgumentAssertion.mustNotBeNull(operationResult, "operationResult");

        ResponseData responseData = new ResponseData();

        responseData.setSuccess(true);
        // Timestamp in epoch milliseconds, taken when the response is built.
        responseData.setTimestamp(System.currentTimeMillis());
        responseData.setOperationResult(operationResult);

        return responseData;
    }

    /**
     * Method for creating response on failed operation.
     *
     * @param errorCode Specified error code, must not be null.
     * @return response.
     */
    static ResponseData failure(BusinessConsoleErrorCode errorCode) {
        ArgumentAssertion.mustNotBeNull(errorCode, "errorCode");

        ResponseData responseData = new ResponseData();
        responseData.setSuccess(false);
        // A failure carries no operation result, only the error data derived from the code.
        responseData.setErrorData(ErrorData.fromErrorCode(errorCode));
        responseData.setTimestamp(System.currentTimeMillis());

        return responseData;
    }
}

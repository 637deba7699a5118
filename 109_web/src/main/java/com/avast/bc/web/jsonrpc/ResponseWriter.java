/*
 * Builds ResponseData for success or failure and writes it as JSON to a servlet response. The
 * static factories stamp the current time and a correlation id. The write methods take that id
 * from the thread's execution context, or use "1" when none is bound, then serialize with the
 * injected JsonMapper and write the text to the response writer.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.ErrorCode;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.bc.JsonMapper;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes diffentent ResponseDatas into the http response
 *
 */
@Named
public class ResponseWriter implements com.avast.business.web.ui.servlet.ResponseWriter {

    private static final String UNKNOWN_CORRELATION_ID = "1";

    private final JsonMapper jsonMapper;

    @Inject
    public ResponseWriter(JsonMapper jsonMapper) {
        this.jsonMapper = jsonMapper;
    }

    /**
     * Gives the same result as createSuccessResponseData; only the order of the setter calls
     * differs.
     */
    public static ResponseData createResponseData(Object result, String correlationId) {
        ResponseData responseData = new ResponseData();
        responseData.setTimestamp(System.currentTimeMillis());
        responseData.setSuccess(true);
        responseData.setOperationResult(result);
        responseData.setCorrelationId(correlationId);
        return responseData;
    }

    /**
     * Shared by the ErrorCode overload and by the writeError paths.
     */
    public static ResponseData createErrorResponseData(ErrorData errorData, String correlationId) {
        ResponseData responseData = new ResponseData();
        responseData.setSuccess(false);
        responseData.setTimestamp(System.currentTimeMillis());
        responseData.setErrorData(errorData);
        responseData.setCorrelationId(correlationId);
        return responseData;
    }

    public static ResponseData createSuccessResponseData(Object result, String correlationId) {
        ResponseData responseData = new ResponseData();
        responseData.setSuccess(true);
        responseData.setTimestamp(System.currentTimeMillis());
        responseData.setOperationResult(result);
        responseData.setCorrelationId(correlationId);
        return responseData;
    }

    /**
     * The detail stays null here, since fromErrorCode is called without one.
     */
    public static ResponseData createErrorResponseData(ErrorCode errorCode) {
        ErrorData errorData = ErrorData.fromErrorCode(errorCode);
        return createErrorResponseData(errorData, getCorrelationId());
    }

    public void writeSuccess(HttpServletResponse httpServletResponse, Object result) {
        ResponseData responseData = createSuccessResponseData(result, getCorrelationId());
        mapAndWrite(httpServletResponse, responseData);
    }

    public void writeError(HttpServletResponse httpServletResponse, ErrorData errorData) {
        ResponseData responseData = createErrorResponseData(errorData, getCorrelationId());
        mapAndWrite(httpServletResponse, responseData);
    }

    public void writeError(HttpServletResponse httpServletResponse, ErrorCode errorCode) {
        ResponseData responseData = createErrorResponseData(errorCode);
        mapAndWrite(httpServletResponse, responseData);
    }

    /**
     * Only the exception's error code is taken, so its details do not reach the payload, unlike
     * ErrorData.fromBusinessConsoleException.
     */
    public void writeError(HttpServletResponse httpServletResponse, BusinessConsoleException e) {
        ResponseData responseData = createErrorResponseData(ErrorData.fromErrorCode(e.getErrorCode()), getCorrelationId());
        mapAndWrite(httpServletResponse, responseData);
    }

    /**
     * Writes the JSON text only; status code, content type and encoding are left as the caller set
     * them.
     */
    private void mapAndWrite(HttpServletResponse httpServletResponse, ResponseData responseData) {
        String json = jsonMapper.map(responseData);

        try {
            httpServletResponse.getWriter().write(json);
        } catch (IOException e) {
            // An I/O failure surfaces as an unchecked BusinessConsoleException, so the write
            // methods declare no checked exception.
            throw new BusinessConsoleException("An error has occurred while writing response.", e);
        }
    }

    private static String getCorrelationId() {
        String correlationId = UNKNOWN_CORRELATION_ID;
        // Checking isExecutionContext first keeps a thread without a bound context on the fallback
        // id.
        if (ExecutionEnvironment.isExecutionContext()) {
            correlationId = ExecutionEnvironment.getExecutionContext().getCorrelationId();
        }
        return correlationId;
    }


}

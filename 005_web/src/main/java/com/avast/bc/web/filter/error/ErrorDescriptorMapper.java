/*
 * Turns a request query string into an ErrorDescriptor when the request asks for a simulated
 * error, and renders a descriptor as a fixed JSON error body. map(String) is the entry step.
 * map(ErrorDescriptor, WebService) runs only after the simulator has matched the descriptor
 * against the called service.
 */
package com.avast.bc.web.filter.error;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.util.HttpParamUtil;

import java.util.Map;
import java.util.Optional;

public class ErrorDescriptorMapper {

    public static final String SIMULATE_ERROR_PARAMETER = "giveMeErrorDearConsole";
    public static final String SIMULATE_ERROR_SERVICE_PARAMETER = "serviceName";
    public static final String SIMULATE_ERROR_OPERATION_PARAMETER = "operationName";
    public static final String SIMULATE_ERROR_PAGE_LOCATION = "pageLocation";

    /**
     * Used when the trigger parameter is present but parseQueryString gives a null value for it.
     */
    private static final int DEFAULT_ERROR_CODE = BusinessConsoleErrorCodeCommon.INTERNAL_SERVER_ERROR.getKey();
    /**
     * Three %d slots are filled in this order: correlation id, error code, current epoch
     * milliseconds. The error message is always the internal server error key, whatever code is
     * used.
     */
    private static final String ERROR_RESPONSE = ""
            + "{\n"
            + "  \"success\" : false,\n"
            + "  \"correlationId\" : %d,\n"
            + "  \"operationResult\" : null,\n"
            + "  \"errorData\" : {\n"
            + "    \"errorCode\" : %d,\n"
            + "    \"errorMessage\" : \"server.error.internalServerError\",\n"
            + "    \"payload\" : []"
            + "  },\n"
            + "  \"timestamp\" : %d\n"
            + "}";

    public static Optional<ErrorDescriptor> map(String queryString) {
        int errorCode = DEFAULT_ERROR_CODE;
        if (queryString == null) {
            return Optional.empty();
        }

        Map<String, String> requestParameters = HttpParamUtil.parseQueryString(queryString);

        // The key's presence alone triggers a simulation. For example,
        // giveMeErrorDearConsole=404&serviceName=x yields code 404 with service filter x.
        if (!requestParameters.containsKey(SIMULATE_ERROR_PARAMETER)) {
            return Optional.empty();
        }

        String errorCodeString = requestParameters.get(SIMULATE_ERROR_PARAMETER);
        if (errorCodeString != null) {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException, which
            // reaches the caller.
            errorCode = Integer.parseInt(errorCodeString);
        }

        String pageLocation = requestParameters.get(SIMULATE_ERROR_PAGE_LOCATION);
        String serviceName = requestParameters.get(SIMULATE_ERROR_SERVICE_PARAMETER);
        String operationName = requestParameters.get(SIMULATE_ERROR_OPERATION_PARAMETER);

        ErrorDescriptor errorDescriptor = new ErrorDescriptor(errorCode, pageLocation, serviceName, operationName);
        return Optional.of(errorDescriptor);
    }

    public static String map(ErrorDescriptor errorDescriptor, WebService actualService) {
        // For example, correlation id 7, code 404 and time 1000 produce a body with correlationId
        // 7, errorCode 404 and timestamp 1000.
        String response = String.format(ERROR_RESPONSE, actualService.correlationId(),
                errorDescriptor.getErrorCode(),
                System.currentTimeMillis());

        return response;
    }

}

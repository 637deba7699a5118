/*
 * Turns a query string into an optional ErrorDescriptor and renders the fixed JSON error body that
 * is returned instead of a real service result. A descriptor is produced only when the query
 * string contains SIMULATE_ERROR_PARAMETER. That parameter's value sets the error code, and the
 * other three parameters become optional match criteria.
 */
package com.avast.bc.web.filter.error;

import com.avast.bc.common.util.HttpParamUtil;

import java.util.Map;
import java.util.Optional;

public class ErrorDescriptorMapper {
    public static final String SIMULATE_ERROR_PARAMETER = "giveMeErrorDearConsole";
    public static final String SIMULATE_ERROR_SERVICE_PARAMETER = "serviceName";
    public static final String SIMULATE_ERROR_OPERATION_PARAMETER = "operationName";
    public static final String SIMULATE_ERROR_PAGE_LOCATION = "pageLocation";
    private static final String ERROR_RESPONSE =
            "{\n" +
                    "  \"success\" : false,\n" +
                    "  \"operationResult\" : null,\n" +
                    "  \"errorData\" : {\n" +
                    "    \"errorCode\" : %d,\n" +
                    "    \"errorMessage\" : \"server.error.internalServerError\",\n" +
                    "    \"payload\" : []  },\n" +
                    "  \"timestamp\" : %d\n" +
                    "}";

    public static Optional<ErrorDescriptor> map(String queryString) {
        if (queryString == null) {
            return Optional.empty();
        }

        Map<String, String> requestParameters = HttpParamUtil.parseQueryString(queryString);

        if (!requestParameters.containsKey(SIMULATE_ERROR_PARAMETER)) {
            return Optional.empty();
        }

        // Fallback used when the trigger key maps to a null value. For example,
        // SIMULATE_ERROR_PARAMETER=503 yields 503. A non-numeric value makes Integer.parseInt
        // throw NumberFormatException, and the exception propagates out of this method.
        int errorCode = 100;
        String errorCodeString = requestParameters.get(SIMULATE_ERROR_PARAMETER);
        if (null != errorCodeString) {
            errorCode = Integer.parseInt(errorCodeString);
        }

        String pageLocation = requestParameters.get(SIMULATE_ERROR_PAGE_LOCATION);
        String serviceName = requestParameters.get(SIMULATE_ERROR_SERVICE_PARAMETER);
        String operationName = requestParameters.get(SIMULATE_ERROR_OPERATION_PARAMETER);

        ErrorDescriptor errorDescriptor = new ErrorDescriptor(errorCode, pageLocation, serviceName, operationName);
        return Optional.of(errorDescriptor);
    }

    public static String map(ErrorDescriptor errorDescriptor, WebService actualService) {
        // Fills the two %d slots in order: the descriptor's code, then the current epoch
        // milliseconds. Code 503 gives "errorCode" : 503, with a new timestamp on every call.
        return String.format(ERROR_RESPONSE, errorDescriptor.getErrorCode(), System.currentTimeMillis());
    }

}

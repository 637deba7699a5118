/*
 * Reads the error details Spring Boot's ErrorAttributes recorded for a failed request and gives
 * subclasses the thrown exception, HTTP status, request path and handler object. Each accessor
 * wraps the request in a new ServletWebRequest and queries ErrorAttributes again, so nothing is
 * cached between calls. Subclasses combine these lookups in isRequestSupported to claim a request
 * and in handleError to build the response.
 */
package com.avast.bc.web.errorhandler;

import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.ErrorCode;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.http.HttpStatus;
import org.springframework.web.context.request.ServletWebRequest;

abstract class AbstractErrorHandler implements ErrorHandler {

    private static final String ERROR_ATTRIBUTES_STATUS = "status";

    private static final String ERROR_ATTRIBUTES_PATH = "path";

    private static final String ERROR_ATTRIBUTES_HANDLER = "handler";

    private final ErrorAttributes errorAttributes;

    AbstractErrorHandler(ErrorAttributes errorAttributes) {
        this.errorAttributes = errorAttributes;
    }

    Throwable getException(HttpServletRequest request) {
        return errorAttributes.getError(new ServletWebRequest(request));
    }

    boolean hasException(HttpServletRequest request) {
        return getException(request) != null;
    }
    
    /**
     * Returns null both when the "status" attribute is absent and when it is not a known
     * HttpStatus code: 999, for example, makes valueOf throw, and that is mapped to null, so
     * callers must supply their own fallback status.
     */
    HttpStatus getHttpStatus(HttpServletRequest request) {
        final Map<String, Object> errorAttributes = getErrorAttributes(request);

        Integer statusCode = (Integer) errorAttributes.get(ERROR_ATTRIBUTES_STATUS);
        if (statusCode != null) {
            try {
                return HttpStatus.valueOf(statusCode);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        
        return null;
    }

    /**
     * Returns null only when no exception is recorded; otherwise a BusinessConsoleException
     * supplies its own code, and any other throwable, such as an IllegalStateException, is
     * reported as BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR.
     */
    ErrorCode getErrorCode(HttpServletRequest request) {
        if (!hasException(request)) {
            return null;
        }

        final Throwable throwable = getException(request);

        ErrorCode errorCode = BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR;

        if (throwable instanceof BusinessConsoleException) {
            errorCode = ((BusinessConsoleException) throwable).getErrorCode();
        }

        return errorCode;
    }

    String getPath(HttpServletRequest request) {
        final Map<String, Object> errorAttributes = getErrorAttributes(request);
        return (String) errorAttributes.get(ERROR_ATTRIBUTES_PATH);
    }

    Object getHandler(HttpServletRequest request) {
        final Map<String, Object> errorAttributes = getErrorAttributes(request);
        return errorAttributes.get(ERROR_ATTRIBUTES_HANDLER);
    }

    private Map<String, Object> getErrorAttributes(HttpServletRequest request) {
        // The default options leave the stack trace out of the attributes.
        return errorAttributes.getErrorAttributes(new ServletWebRequest(request), ErrorAttributeOptions.defaults());
    }
}

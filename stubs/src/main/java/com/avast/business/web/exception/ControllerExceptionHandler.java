// Small replacement written for this project: turns exceptions thrown by REST controllers into JSON error responses.
package com.avast.business.web.exception;

import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.ErrorCause;
import com.avast.business.exception.ErrorCode;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * The status follows the cause of the error code (invalid input 400, not found 404, conflict 409,
 * forbidden 403, unauthorized 401, failures of other services 503, anything else 500); the body holds
 * the error code key and the message.
 */
@ControllerAdvice
public class ControllerExceptionHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ControllerExceptionHandler.class);

    @ExceptionHandler(BusinessConsoleException.class)
    public ResponseEntity<Map<String, Object>> handleBusinessConsoleException(BusinessConsoleException e) {
        HttpStatus status = statusOf(e.getErrorCode());
        log(status, e);
        return body(status, e.getErrorCode() == null ? null : e.getErrorCode().getKey(), e.getMessage());
    }

    @ExceptionHandler(IllegalArgumentException.class)
    public ResponseEntity<Map<String, Object>> handleIllegalArgument(IllegalArgumentException e) {
        log(HttpStatus.BAD_REQUEST, e);
        return body(HttpStatus.BAD_REQUEST, null, e.getMessage());
    }

    static HttpStatus statusOf(ErrorCode errorCode) {
        ErrorCause cause = errorCode == null ? ErrorCause.UNKNOWN : errorCode.getErrorCause();
        switch (cause) {
            case INVALID_INPUT:
                return HttpStatus.BAD_REQUEST;
            case ENTITY_NOT_FOUND:
                return HttpStatus.NOT_FOUND;
            case CONFLICT:
                return HttpStatus.CONFLICT;
            case FORBIDDEN:
                return HttpStatus.FORBIDDEN;
            case UNAUTHORIZED:
                return HttpStatus.UNAUTHORIZED;
            case EXTERNAL_SERVICE_FAILURE:
            case CRITICAL_EXTERNAL_SERVICE_FAILURE:
                return HttpStatus.SERVICE_UNAVAILABLE;
            default:
                return HttpStatus.INTERNAL_SERVER_ERROR;
        }
    }

    static ResponseEntity<Map<String, Object>> body(HttpStatus status, String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status.value());
        if (code != null) {
            body.put("code", code);
        }
        body.put("message", message);
        return ResponseEntity.status(status).body(body);
    }

    private static void log(HttpStatus status, Exception e) {
        if (status.is5xxServerError()) {
            LOGGER.error("Request failed", e);
        } else {
            LOGGER.info("Request refused with {}: {}", status.value(), e.getMessage());
        }
    }
}

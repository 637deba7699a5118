/*
 * Turns an exception raised by a station request into an HTTP response. It logs the exception
 * through the injected ExceptionLogger inside an error logging context, then picks the status and
 * a plain-text body. The status comes from a @ResponseStatus annotation on the exception class if
 * present, then from the error cause of a BusinessConsoleException, and otherwise defaults to 500.
 */
package com.avast.bc.core.clientsync.logging;

import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.ErrorCause;
import com.avast.business.exception.ErrorCode;
import com.avast.business.exception.ExceptionLogger;
import com.avast.business.execution.ExecutionEnvironment;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ResponseStatus;

public class StationErrorHandler {
    /**
     * Maps an error cause to the HTTP status returned for it, filled once by initHandlers during
     * construction.
     */
    private final Map<ErrorCause, HttpStatus> handlers = new EnumMap<>(ErrorCause.class);
    private final ExceptionLogger exceptionLogger;

    public StationErrorHandler(final ExceptionLogger exceptionLogger) {
        this.exceptionLogger = exceptionLogger;

        this.initHandlers();
    }

    private void initHandlers() {
        handlers.put(ErrorCause.ENTITY_NOT_FOUND, HttpStatus.BAD_REQUEST);
        handlers.put(ErrorCause.EXTERNAL_SERVICE_FAILURE, HttpStatus.INTERNAL_SERVER_ERROR);
        handlers.put(ErrorCause.CRITICAL_EXTERNAL_SERVICE_FAILURE, HttpStatus.INTERNAL_SERVER_ERROR);
        handlers.put(ErrorCause.UNKNOWN, HttpStatus.INTERNAL_SERVER_ERROR);
        handlers.put(ErrorCause.ILLEGAL_STATE, HttpStatus.INTERNAL_SERVER_ERROR);
        handlers.put(ErrorCause.INVALID_INPUT, HttpStatus.BAD_REQUEST);
        handlers.put(ErrorCause.IO_ERROR, HttpStatus.INTERNAL_SERVER_ERROR);
        handlers.put(ErrorCause.SYSTEM_CRITICAL, HttpStatus.INTERNAL_SERVER_ERROR);
        handlers.put(ErrorCause.FORBIDDEN, HttpStatus.FORBIDDEN);
        handlers.put(ErrorCause.UNAUTHORIZED, HttpStatus.UNAUTHORIZED);
        handlers.put(ErrorCause.CONFLICT, HttpStatus.CONFLICT);
    }

    public ResponseEntity<String> resolveResponse(final Exception e) {
        // Logging happens before the status is resolved, so every exception is logged even when it
        // carries its own @ResponseStatus.
        ExecutionEnvironment.runInErrorLoggingContext(() -> exceptionLogger.logException(e));
        final HttpStatus httpStatus = resolveHttpStatus(e);
        final String errorMessage = this.getErrorMessage(e);
        return ResponseEntity.status(httpStatus)
                .contentType(MediaType.TEXT_PLAIN)
                .body(errorMessage);
    }

    private HttpStatus resolveHttpStatus(final Exception e) {
        // The annotation takes precedence over the error-cause map, even for a
        // BusinessConsoleException.
        final ResponseStatus responseStatus = AnnotationUtils.getAnnotation(e.getClass(), ResponseStatus.class);
        if (responseStatus != null) {
            return responseStatus.value();
        } else if (e instanceof BusinessConsoleException) {
            final BusinessConsoleException businessConsoleException = (BusinessConsoleException) e;
            return handlers.get(businessConsoleException.getErrorCode().getErrorCause());
        }
        return HttpStatus.INTERNAL_SERVER_ERROR;
    }

    @Nullable
    private String getErrorMessage(final Exception e) {
        if (e instanceof BusinessConsoleException) {
            ErrorCode errorCode = ((BusinessConsoleException) e).getErrorCode();
            return "Error: " + errorCode.getKey();
        }
        return null;
    }

}

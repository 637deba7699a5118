/*
 * Answers requests that carry an exception and are recognised as JSON by ContentTypeUtil,
 * returning the ErrorCode object itself as the body for the message converters to serialize.
 */
package com.avast.bc.web.errorhandler;

import com.avast.bc.web.util.ContentTypeUtil;
import com.avast.business.exception.ErrorCode;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Default error handler for unhandled JSON exceptions.
 */
public class DefaultJsonErrorHandler extends AbstractErrorHandler {

    public DefaultJsonErrorHandler(ErrorAttributes errorAttributes) {
        super(errorAttributes);
    }

    @Override
    public boolean isRequestSupported(HttpServletRequest request) {
        return hasException(request) && ContentTypeUtil.isJson(request);
    }

    @Override
    public Object handleError(HttpServletRequest request) {
        // A missing or unknown status falls back to 500.
        HttpStatus httpStatus = getHttpStatus(request);
        if (httpStatus == null) {
            httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
        }

        // After isRequestSupported has returned true, an exception exists, so this is the
        // exception's code or the generic internal-error code.
        final ErrorCode errorCode = getErrorCode(request);
        return new ResponseEntity<ErrorCode>(errorCode, httpStatus);
    }
}

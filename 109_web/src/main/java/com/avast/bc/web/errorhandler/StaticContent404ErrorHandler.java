/*
 * Claims requests that ended with a 404 status but no exception, such as a request for a missing
 * static file, and answers with that status and no body.
 */
package com.avast.bc.web.errorhandler;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Handles 404 errors without an exception, e.g. if request does not have corresponding file.
 */
public class StaticContent404ErrorHandler extends AbstractErrorHandler {

    public StaticContent404ErrorHandler(ErrorAttributes errorAttributes) {
        super(errorAttributes);
    }

    @Override
    public boolean isRequestSupported(HttpServletRequest request) {
        final Throwable throwable = getException(request);
        final HttpStatus status = getHttpStatus(request);

        // Both checks are needed: a 404 raised by an exception is left to the exception-based
        // handlers.
        return throwable == null && status == HttpStatus.NOT_FOUND;
    }

    @Override
    public Object handleError(HttpServletRequest request) {
        // Once isRequestSupported has matched, the status read again here is NOT_FOUND; the
        // response has no body and no headers.
        return new ResponseEntity<>(getHttpStatus(request));
    }
}

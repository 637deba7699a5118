/*
 * Builds a plain-text ResponseEntity for any request, so it can serve as the last handler tried.
 * The status comes from the error attributes or is derived from whether an exception exists, and
 * the body is either empty or "ERROR {key=...}" built from the request's error code.
 */
package com.avast.bc.web.errorhandler;

import com.avast.business.exception.ErrorCode;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Default error handler, supports every request.
 * Used when no other errorHandler can handle the request.
 */
public class DefaultErrorHandler extends AbstractErrorHandler {

    public DefaultErrorHandler(ErrorAttributes errorAttributes) {
        super(errorAttributes);
    }

    @Override
    public boolean isRequestSupported(HttpServletRequest httpServletRequest) {
        return true;
    }

    @Override
    public Object handleError(HttpServletRequest request) {
        final HttpStatus httpStatus = prepareHttpStatus(request);
        final String responseBody = prepareResponseBody(request);
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("Content-Type", "text/plain");
        return new ResponseEntity<>(responseBody, httpHeaders, httpStatus);
    }

    /**
     * When no valid status is recorded, a request with an exception gets 500 and one without an
     * exception gets 200.
     */
    private HttpStatus prepareHttpStatus(HttpServletRequest request) {
        HttpStatus httpStatus = getHttpStatus(request);
        if (httpStatus == null) {
            if (hasException(request)) {
                httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
            } else {
                httpStatus = HttpStatus.OK;
            }
        }
        return httpStatus;
    }

    /**
     * An empty body means no exception was recorded; getErrorCode is called twice, and each call
     * reads the attributes again.
     */
    private String prepareResponseBody(HttpServletRequest request) {
        final String responseBody;
        if (getErrorCode(request) == null) {
            responseBody = "";
        } else {
            responseBody = formatErrorCode(getErrorCode(request));
        }
        return responseBody;
    }

    private String formatErrorCode(ErrorCode errorCode) {
        return String.format("ERROR {key=%s}", errorCode.getKey());
    }
}

/*
 * For requests whose recorded path is exactly "/file-upload" and that carry an exception, wraps
 * the error code in a timestamped ResponseData. It sends that data with status 200 and a text/html
 * content type, so the error is reported only in the body.
 */
package com.avast.bc.web.errorhandler;

import com.avast.bc.web.jsonrpc.ErrorData;
import com.avast.bc.web.jsonrpc.ResponseData;
import com.avast.business.exception.ErrorCode;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Handler for the file-upload service; returns the error as response data with a text/html content type.
 */
public class FileUploadErrorHandler extends AbstractErrorHandler {

    public FileUploadErrorHandler(ErrorAttributes errorAttributes) {
        super(errorAttributes);
    }

    @Override
    public boolean isRequestSupported(HttpServletRequest request) {
        return hasException(request) && isFileUpload(request);
    }

    @Override
    public Object handleError(HttpServletRequest request) {
        ResponseData responseData = createResponseData(getErrorCode(request));
        // The status is 200 whatever the original error status was; clients must inspect the error
        // data in the body.
        return new ResponseEntity<>(responseData, textHtmlHeader(), HttpStatus.OK);
    }

    private ResponseData createResponseData(ErrorCode errorCode) {
        ResponseData responseData = new ResponseData();
        responseData.setErrorData(ErrorData.fromErrorCode(errorCode));
        responseData.setTimestamp(System.currentTimeMillis());
        return responseData;
    }

    private boolean isFileUpload(HttpServletRequest request) {
        String path = getPath(request);
        // An exact string match: "/file-upload/" or a null path gives false.
        return "/file-upload".equals(path);
    }

    private HttpHeaders textHtmlHeader() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.TEXT_HTML);
        return httpHeaders;
    }
}

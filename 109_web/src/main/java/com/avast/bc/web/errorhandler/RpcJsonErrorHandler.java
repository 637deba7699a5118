/*
 * Serves POST requests that carry an exception and target one of four fixed service paths. It
 * returns JSON-RPC style ResponseData holding the error data and a timestamp, always with status
 * 200. A missing error code is replaced by the common internal-server-error code before the data
 * is built.
 */
package com.avast.bc.web.errorhandler;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.web.jsonrpc.ErrorData;
import com.avast.bc.web.jsonrpc.ResponseData;
import com.avast.business.exception.ErrorCode;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Error handler for JSON-RPC requests.
 * Handles path based on a list of supported paths.
 */
public class RpcJsonErrorHandler extends AbstractErrorHandler {

    /**
     * Paths are matched exactly against the recorded "path" attribute; the set is unmodifiable, so
     * adding a service means editing this list.
     */
    private final Set<String> supportedPaths = Collections.unmodifiableSet(Sets.newHashSet("/service",
            "/signup-service", "/invitation-service", "/public-service"));

    public RpcJsonErrorHandler(ErrorAttributes errorAttributes) {
        super(errorAttributes);
    }

    @Override
    public boolean isRequestSupported(HttpServletRequest request) {
        return hasException(request) && isRpcServicePath(request);
    }

    @Override
    public Object handleError(HttpServletRequest request) {
        ErrorCode errorCode = getErrorCode(request);
        if (errorCode == null) {
            errorCode = BusinessConsoleErrorCodeCommon.INTERNAL_SERVER_ERROR;
        }

        ResponseData responseData = createResponseData(errorCode);

        // The status stays 200 even for failures; RPC clients read the error from the response
        // data.
        return new ResponseEntity<>(responseData, HttpStatus.OK);
    }

    private boolean isRpcServicePath(HttpServletRequest request) {
        String path = getPath(request);
        // The method is checked first, so a GET to "/service" is not handled here and falls
        // through to other handlers.
        return HttpMethod.POST.name().equals(request.getMethod()) && supportedPaths.contains(path);
    }

    private ResponseData createResponseData(ErrorCode errorCode) {
        ResponseData responseData = new ResponseData();
        responseData.setErrorData(ErrorData.fromErrorCode(errorCode));
        responseData.setTimestamp(System.currentTimeMillis());
        return responseData;
    }
}

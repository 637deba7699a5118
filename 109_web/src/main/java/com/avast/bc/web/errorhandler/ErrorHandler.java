package com.avast.bc.web.errorhandler;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface for handling errors in controllers.
 *
 * Implementations are responsible for handling errors for a specific context (e.g. RPC calls, HTML views).
 */
public interface ErrorHandler {

    /**
     * Determines whether this handler will handle request.
     *
     * @param request current request
     * @return true if the handler supports the request; false otherwise
     */
    boolean isRequestSupported(HttpServletRequest request);

    /**
     * Handles the request, if supported.
     *
     * @param request current request
     * @return error response
     */
    Object handleError(HttpServletRequest request);
}

/*
 * Contract for turning an exception raised while handling a request into a response.
 */
package com.avast.bc.web;

import com.avast.bc.common.web.Response;

public interface ExceptionHandler {

    public void handleException(Exception ex, Response response) throws Exception;

}

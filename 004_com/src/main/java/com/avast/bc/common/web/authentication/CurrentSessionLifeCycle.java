/*
 * Sets up a session from a request, and restores one given both the request and the response.
 */
package com.avast.bc.common.web.authentication;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;

public interface CurrentSessionLifeCycle {

    void setupSession(Request request) throws Exception;

    void restoreSession(Request request, Response response);
}

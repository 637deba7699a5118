package com.avast.bc.web.endpoint.cors;

import com.avast.business.http.Request;
import com.avast.bc.common.web.Response;

public interface CrossOriginResourceSharing {

    void validateRequestAndEnableCORS(Request request, Response response) throws Exception;

    /**
     * Form of the Netty endpoints, which read the request through the console's own interface.
     */
    void validateRequestAndEnableCORS(com.avast.bc.common.web.Request request, Response response) throws Exception;
}

package com.avast.bc.web.endpoint.cors;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;

/**
 * Interface to validate Cross Origin Resource Sharing requests
 */
public interface CrossOriginResourceSharing {

    /**
     * Request have and origin (even if origin is in same host) such an request should be rejected, if we want to allow
     * them only for domain
     */
    void validateRequestAndEnableCORS(Request request, Response response) throws Exception;

}

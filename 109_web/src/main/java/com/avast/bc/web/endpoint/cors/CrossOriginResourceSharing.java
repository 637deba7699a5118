package com.avast.bc.web.endpoint.cors;

import com.avast.business.http.Request;
import com.avast.bc.common.web.Response;

public interface CrossOriginResourceSharing {

    void validateRequestAndEnableCORS(Request request, Response response) throws Exception;
}

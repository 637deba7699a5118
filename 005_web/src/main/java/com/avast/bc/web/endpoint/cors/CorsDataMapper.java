/*
 * Adapts HTTP traffic for the CORS endpoint. Incoming requests map to the empty request singleton.
 * On the way out, the response gets a JSON content type, then the injected CORS policy may add
 * access-control headers or send status 403. The returned body is always empty.
 */
package com.avast.bc.web.endpoint.cors;

import com.avast.bc.common.executionctx.BasicExecutionEnvironment;
import com.avast.bc.common.executionctx.ExecutionEnvironment;
import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.endpoint.mapping.CommonEndpointDataMapper;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.mapping.model.EnvironmentalDataImpl;
import com.avast.bc.endpoint.mapping.model.http.EmptyRequest;
import com.avast.bc.endpoint.mapping.model.http.EmptyResponse;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CorsDataMapper extends CommonEndpointDataMapper<EmptyRequest, EmptyResponse> {

    private final CrossOriginResourceSharing crossOriginResourceSharing;

    @Inject
    public CorsDataMapper(CrossOriginResourceSharing crossOriginResourceSharing) {
        this.crossOriginResourceSharing = crossOriginResourceSharing;
    }

    @Override
    public EnvironmentalData mapRequest(Request request, Response response) throws Exception {
        // A fresh environment is created per call, and nothing from the incoming request is
        // carried into it.
        ExecutionEnvironment executionEnvironment = new BasicExecutionEnvironment();

        return EnvironmentalDataImpl.newEnvironmentalData(EmptyRequest.getInstance(), executionEnvironment);
    }

    @Override
    public ByteString mapResponse(Request request, Response response) throws Exception {
        // Added before validation, so the content type is present whichever way the CORS policy
        // decides.
        response.addHeader("Content-Type", "application/json");

        crossOriginResourceSharing.validateRequestAndEnableCORS(request, response);

        return ByteString.EMPTY;
    }
}

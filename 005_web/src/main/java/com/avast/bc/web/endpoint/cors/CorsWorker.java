/*
 * Does no work for CORS requests: processRequest ignores its input and returns the empty response
 * singleton, while header handling happens in CorsDataMapper.
 */
package com.avast.bc.web.endpoint.cors;

import com.avast.bc.endpoint.mapping.model.http.EmptyRequest;
import com.avast.bc.endpoint.mapping.model.http.EmptyResponse;
import com.avast.bc.endpoint.worker.ExecutionWorker;

import javax.inject.Named;

@Named
public class CorsWorker implements ExecutionWorker<EmptyRequest, EmptyResponse> {

    @Override
    public EmptyResponse processRequest(EmptyRequest emptyRequest) throws Exception {
        return EmptyResponse.getInstance();
    }
}

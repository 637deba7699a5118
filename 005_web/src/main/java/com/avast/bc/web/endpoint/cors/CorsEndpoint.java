package com.avast.bc.web.endpoint.cors;

import com.avast.bc.endpoint.adapter.AbstractNettyEndpoint;
import com.avast.bc.endpoint.mapping.model.http.EmptyRequest;
import com.avast.bc.endpoint.mapping.model.http.EmptyResponse;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CorsEndpoint extends AbstractNettyEndpoint<EmptyRequest, EmptyResponse> {

    /**
     * Constructor.
     *
     * @param execution  which encapsulates application logic.
     * @param dataMapper for mapping to and from application domain model.
     */
    @Inject
    public CorsEndpoint(CorsExecution execution, CorsDataMapper dataMapper) {
        super(execution, dataMapper);
    }

}

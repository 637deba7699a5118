package com.avast.bc.endpoint.mapping;

import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.google.protobuf.ByteString;

/**
 * Data mapping utility for endpoints.
 *
 * @param <REQUEST_CONTEXT> endpoint-specific context type
 * @param <DOMAIN_REQUEST>  request domain model
 * @param <DOMAIN_RESPONSE> response domain model
 */
public interface EndpointDataMapper<REQUEST_CONTEXT, DOMAIN_REQUEST, DOMAIN_RESPONSE> {

    /**
     * Map the external request model to the domain model.
     *
     * @param requestContext         endpoint-specific context
     * @param requestExternalModel   {@link ByteString} encoded external request model
     * @return {@link EnvironmentalData} domain model
     * @throws Exception if mapping fails
     */
    EnvironmentalData<DOMAIN_REQUEST> mapRequest(REQUEST_CONTEXT requestContext, ByteString requestExternalModel) throws Exception;

    /**
     * Map the domain response to its external representation.
     *
     * @param requestContext    endpoint-specific context
     * @param environmentalData {@link EnvironmentalData} specific to response data
     * @return {@link ByteString} encoded external response model
     * @throws Exception if mapping fails
     */
    ByteString mapResponse(REQUEST_CONTEXT requestContext, EnvironmentalData<DOMAIN_RESPONSE>
            environmentalData) throws Exception;

}

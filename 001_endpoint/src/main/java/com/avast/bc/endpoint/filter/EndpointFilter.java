/*
 * One step of the request filter chain, returning continue or respond-immediately.
 */
package com.avast.bc.endpoint.filter;

import com.avast.bc.endpoint.mapping.model.EnvironmentalData;

public interface EndpointFilter<T> {

  FilterResult filterRequest(EnvironmentalData<T> environmentalData) throws Exception;
}

/*
 * Runs filtering over a request and reports whether processing should continue.
 */
package com.avast.bc.endpoint.filter;

import com.avast.bc.endpoint.mapping.model.EnvironmentalData;

public interface EndpointFilterExecutor<REQUEST> {

  FilterResult filterRequest(EnvironmentalData<REQUEST> environmentalData) throws Exception;

}

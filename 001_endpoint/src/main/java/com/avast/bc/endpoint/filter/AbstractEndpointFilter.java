/*
 * Base for filters, giving subclasses short helpers that build the two kinds of FilterResult:
 * continue with the next filter, or stop the chain and use the given data as the response.
 */
package com.avast.bc.endpoint.filter;

import com.avast.bc.endpoint.mapping.model.EnvironmentalData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractEndpointFilter<T> implements EndpointFilter<T> {

  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractEndpointFilter.class);

  protected static FilterResult processNext(EnvironmentalData<?> environmentalData) {
    return FilterResultImpl.processNext(environmentalData);
  }

  protected static FilterResult respondImmediately(EnvironmentalData<?> environmentalData) {
    return FilterResultImpl.respondImmediately(environmentalData);
  }

}

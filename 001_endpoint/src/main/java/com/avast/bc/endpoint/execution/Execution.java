package com.avast.bc.endpoint.execution;

import com.avast.bc.endpoint.mapping.model.EnvironmentalData;

/**
 * @param <REQUEST> request payload
 * @param <RESPONSE> response payload
 */
public interface Execution<REQUEST, RESPONSE> {

  RESPONSE execute(REQUEST request) throws Exception;

  /**
   * Carries the execution environment along with the payload, in both directions.
   */
  EnvironmentalData<RESPONSE> execute(EnvironmentalData<REQUEST> environmentalData) throws Exception;
}

/*
 * Pairs a filter status with the data to use next or to respond with.
 */
package com.avast.bc.endpoint.filter;

import com.avast.bc.endpoint.mapping.model.EnvironmentalData;

public interface FilterResult {

  FilterStatus getFilterStatus();

  <T> EnvironmentalData<T> getEnvironmentalData();

}

/*
 * Immutable FilterResult built only through the processNext and respondImmediately factories.
 * These erase the data's type, so one class covers any payload.
 */
package com.avast.bc.endpoint.filter;

import com.avast.bc.endpoint.mapping.model.EnvironmentalData;

public class FilterResultImpl implements FilterResult {

  private final FilterStatus filterStatus;
  private final EnvironmentalData<Object> environmentalData;

  private FilterResultImpl(FilterStatus filterStatus, EnvironmentalData<Object> environmentalData) {
    this.filterStatus = filterStatus;
    this.environmentalData = environmentalData;
  }

  @SuppressWarnings("unchecked")
  public static <T> FilterResult processNext(EnvironmentalData<T> environmentalData) {
    return new FilterResultImpl(FilterStatus.PROCESS_NEXT, (EnvironmentalData) environmentalData);
  }

  @SuppressWarnings("unchecked")
  public static <T> FilterResult respondImmediately(EnvironmentalData<T> environmentalData) {
    return new FilterResultImpl(FilterStatus.RESPOND_IMMEDIATELY, (EnvironmentalData) environmentalData);
  }

  @Override
  public FilterStatus getFilterStatus() {
    return filterStatus;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> EnvironmentalData<T> getEnvironmentalData() {
    // Unchecked cast to whatever T the caller infers, so a mismatched T shows up as a
    // ClassCastException only when the payload is read.
    return (EnvironmentalData<T>) this.environmentalData;
  }
}

/*
 * Runs a list of filters in order, each receiving the data returned by the previous one, and stops
 * at the first RESPOND_IMMEDIATELY.
 */
package com.avast.bc.endpoint.filter;

import com.avast.bc.endpoint.mapping.model.EnvironmentalData;

import java.util.List;

public class EndpointFilterExecutorImpl<REQUEST> implements EndpointFilterExecutor<REQUEST> {

  /**
   * One raw-typed shared instance serves every type parameter, since it only wraps its input.
   */
  private static final EndpointFilterExecutor EMPTY_EXECUTOR = new EmptyEndpointFilterExecutor<>();
  private final List<EndpointFilter<REQUEST>> filters;

  public EndpointFilterExecutorImpl(List<EndpointFilter<REQUEST>> filters) {
    this.filters = filters;
  }

  @SuppressWarnings("unchecked")
  public static <REQUEST> EndpointFilterExecutor<REQUEST> emptyEndpointFilterExecutor() {
    return EMPTY_EXECUTOR;
  }

  @Override
  public FilterResult filterRequest(EnvironmentalData<REQUEST> environmentalData) throws Exception {
    // Seeding with PROCESS_NEXT makes an empty list return the input unchanged. With filters A, B
    // and C where B responds immediately, C is never called and B's result is returned.
    FilterResult filterResult = FilterResultImpl.processNext(environmentalData);
    for (EndpointFilter<REQUEST> filter : filters) {
      filterResult = filter.filterRequest(filterResult.getEnvironmentalData());
      if (filterResult.getFilterStatus() == FilterStatus.RESPOND_IMMEDIATELY) {
        break;
      }
    }
    return filterResult;
  }

  private static final class EmptyEndpointFilterExecutor<T> implements EndpointFilterExecutor<T> {
    @Override
    public FilterResult filterRequest(EnvironmentalData<T> environmentalData) throws Exception {
      return FilterResultImpl.processNext(environmentalData);
    }
  }
}

/*
 * Runs requests on the calling thread. execute passes them through the filter executor, then
 * either returns the filter's data directly or runs the worker inside the request's execution
 * environment. In the second case it wraps the response in that same environment.
 */
package com.avast.bc.endpoint.execution;

import com.avast.bc.common.executionctx.ExecutionEnvironment;
import com.avast.bc.endpoint.filter.EndpointFilterExecutor;
import com.avast.bc.endpoint.filter.EndpointFilterExecutorImpl;
import com.avast.bc.endpoint.filter.FilterResult;
import com.avast.bc.endpoint.filter.FilterStatus;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.mapping.model.EnvironmentalDataImpl;
import com.avast.bc.endpoint.worker.ExecutionWorker;

import java.util.concurrent.Callable;

public class SyncExecution<REQUEST, RESPONSE> extends AbstractExecution<REQUEST, RESPONSE> {

  public SyncExecution() {
  }

  public SyncExecution(ExecutionWorker<REQUEST, RESPONSE> executionWorker) {
    this(executionWorker, EndpointFilterExecutorImpl.emptyEndpointFilterExecutor());
  }

  public SyncExecution(ExecutionWorker<REQUEST, RESPONSE> executionWorker, EndpointFilterExecutor<REQUEST> endpointFilterExecutor) {
    super(executionWorker, endpointFilterExecutor);
  }

  @Override
  public EnvironmentalData<RESPONSE> execute(EnvironmentalData<REQUEST> environmentalData) throws Exception {

    FilterResult filterResult = getEndpointFilterExecutor().filterRequest(environmentalData);

    // A short-circuiting filter's data is returned as the response without calling the worker,
    // cast to RESPONSE unchecked.
    if (filterResult.getFilterStatus() == FilterStatus.RESPOND_IMMEDIATELY) {
      return filterResult.getEnvironmentalData();
    }

    // The worker sees the data as possibly replaced by filters, not the original argument.
    RESPONSE response = executeSync(filterResult.getEnvironmentalData());

    return EnvironmentalDataImpl.newEnvironmentalData(response, filterResult.<REQUEST>getEnvironmentalData().getExecutionEnvironment());
  }

  /**
   * Also called directly by AsyncExecution's background task, without filtering. The worker call
   * is wrapped in a Callable so executeInEnvironment can run it within the environment carried by
   * the data.
   */
  protected RESPONSE executeSync(EnvironmentalData<REQUEST> environmentalData) throws Exception {
    Callable<RESPONSE> executionWorkerCallable = () -> {
      return getExecutionWorker().processRequest(environmentalData.getData());
    };

    ExecutionEnvironment executionEnvironment = environmentalData.getExecutionEnvironment();
    return executionEnvironment.executeInEnvironment(executionWorkerCallable);
  }
}

/*
 * Base for executions that keeps a worker and a filter executor for subclasses and supplies the
 * plain-payload execute overload. That overload wraps the payload with the execution environment
 * current on the calling thread. It then delegates to the subclass's EnvironmentalData overload
 * and unwraps the result.
 */
package com.avast.bc.endpoint.execution;

import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.executionctx.ExecutionEnvironment;
import com.avast.bc.endpoint.filter.EndpointFilterExecutor;
import com.avast.bc.endpoint.filter.EndpointFilterExecutorImpl;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.mapping.model.EnvironmentalDataImpl;
import com.avast.bc.endpoint.worker.ExecutionWorker;

public abstract class AbstractExecution<REQUEST, RESPONSE> implements Execution<REQUEST, RESPONSE> {

  private ExecutionWorker<REQUEST, RESPONSE> executionWorker;
  /**
   * Defaults to a pass-through executor that returns every request as PROCESS_NEXT, so the no-arg
   * and one-argument constructors run no filters.
   */
  private EndpointFilterExecutor<REQUEST> endpointFilterExecutor = EndpointFilterExecutorImpl.emptyEndpointFilterExecutor();

  public AbstractExecution() {
  }

  public AbstractExecution(ExecutionWorker<REQUEST, RESPONSE> executionWorker) {
    this.executionWorker = executionWorker;
  }

  public AbstractExecution(ExecutionWorker<REQUEST, RESPONSE> executionWorker, EndpointFilterExecutor<REQUEST> endpointFilterExecutor) {
    this.executionWorker = executionWorker;
    this.endpointFilterExecutor = endpointFilterExecutor;
  }

  @Override
  public RESPONSE execute(REQUEST request) throws Exception {
    ExecutionEnvironment currentExecutionEnvironment = ExecutionContextHolder.getExecutionContext();
    EnvironmentalData<REQUEST> requestEnvironmentalData = EnvironmentalDataImpl.newEnvironmentalData(request, currentExecutionEnvironment);
    EnvironmentalData<RESPONSE> responseEnvironmentalData = execute(requestEnvironmentalData);
    // A null result, such as the one AsyncExecution returns, becomes a null payload instead of a
    // NullPointerException.
    return responseEnvironmentalData == null ? null : responseEnvironmentalData.getData();
  }

  protected final ExecutionWorker<REQUEST, RESPONSE> getExecutionWorker() {
    return executionWorker;
  }

  protected final EndpointFilterExecutor<REQUEST> getEndpointFilterExecutor() {
    return endpointFilterExecutor;
  }
}

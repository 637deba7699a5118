/*
 * Runs the worker in the background: execute wraps executeSync in a task, hands it to the
 * subclass's submitAsyncTask and returns null at once, so callers get no response data.
 */
package com.avast.bc.endpoint.execution;

import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.worker.ExecutionWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AsyncExecution<REQUEST, RESPONSE> extends SyncExecution<REQUEST, RESPONSE> {

  private static final Logger LOGGER = LoggerFactory.getLogger(AsyncExecution.class);

  public AsyncExecution(ExecutionWorker<REQUEST, RESPONSE> executionWorker) {
    super(executionWorker);
  }

  @Override
  public EnvironmentalData<RESPONSE> execute(EnvironmentalData<REQUEST> environmentalData) throws Exception {
    Runnable asyncTask = new Runnable() {
      @Override
      public void run() {
        try {
          // Calls the worker directly, so the filter chain in SyncExecution.execute is not run
          // here.
          executeSync(environmentalData);
        } catch (Exception e) {
          // Failures are only logged, since no caller waits for the result.
          LOGGER.error(String.format("Async Execution failed: %s", e.getMessage()), e);
        }
      }
    };
    
    submitAsyncTask(asyncTask);

    return null;
  }


  protected abstract void submitAsyncTask(Runnable asyncTask);
}

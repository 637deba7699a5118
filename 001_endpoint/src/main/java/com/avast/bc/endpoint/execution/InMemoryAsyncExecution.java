/*
 * Submits async tasks to an injected ExecutorService, so queued work exists only in that
 * executor's memory.
 */
package com.avast.bc.endpoint.execution;

import com.avast.bc.endpoint.worker.ExecutionWorker;

import java.util.concurrent.ExecutorService;

/**
 * Use with caution - execution results are not persisted - usable only for stateless execution.
 */
public class InMemoryAsyncExecution<REQUEST, RESPONSE> extends AsyncExecution<REQUEST, RESPONSE> {

  private ExecutorService executorService;

  public InMemoryAsyncExecution(ExecutionWorker<REQUEST, RESPONSE> executionWorker) {
    super(executionWorker);
  }

  /**
   * Must be called before the first execute, because submitAsyncTask dereferences this field.
   */
  public void setExecutorService(ExecutorService executorService) {
    this.executorService = executorService;
  }

  @Override
  protected void submitAsyncTask(Runnable asyncTask) {
    executorService.execute(asyncTask);
  }
}

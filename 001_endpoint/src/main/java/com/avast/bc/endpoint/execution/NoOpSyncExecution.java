/*
 * Synchronous execution preset with a NoOpWorker and the empty filter executor.
 */
package com.avast.bc.endpoint.execution;

import com.avast.bc.endpoint.worker.NoOpWorker;

public class NoOpSyncExecution<REQUEST, RESPONSE> extends SyncExecution<REQUEST, RESPONSE> {

  public NoOpSyncExecution() {
    super(new NoOpWorker());
  }
}

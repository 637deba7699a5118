/*
 * PROCESS_NEXT continues the chain, while RESPOND_IMMEDIATELY stops it and SyncExecution then
 * skips the worker.
 */
package com.avast.bc.endpoint.filter;

public enum FilterStatus {
  PROCESS_NEXT,
  RESPOND_IMMEDIATELY
}

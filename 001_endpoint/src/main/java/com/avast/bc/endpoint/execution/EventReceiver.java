/*
 * Declares a component started with an Execution for T requests, then shut down.
 */
package com.avast.bc.endpoint.execution;

public interface EventReceiver<T> {

  void start(Execution<T, ?> execution);

  void shutdown();

}

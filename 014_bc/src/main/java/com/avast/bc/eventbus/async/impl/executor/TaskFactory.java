package com.avast.bc.eventbus.async.impl.executor;

/**
 * Factory class for constructing Runnable task for async thread execution.
 */
public interface TaskFactory {

  /**
   * Called once for every thread started, including replacements, so each call should return a
   * separate Runnable.
   */
  Runnable newInstance();
}

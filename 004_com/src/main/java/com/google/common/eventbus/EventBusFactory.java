/*
 * Builds an EventBus that delivers each event immediately on the posting thread, passing
 * subscriber exceptions to the given handler.
 */
package com.google.common.eventbus;

import com.google.common.util.concurrent.MoreExecutors;

public class EventBusFactory {
  public static EventBus newInstance(SubscriberExceptionHandler exceptionHandler) {
    return new EventBus("default",
        MoreExecutors.directExecutor(),
        Dispatcher.immediate(),
        exceptionHandler);
  }
}

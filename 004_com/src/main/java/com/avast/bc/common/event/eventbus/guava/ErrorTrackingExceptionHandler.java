/*
 * A Guava subscriber exception handler that collects failures in a per-thread EventError instead
 * of logging them. GuavaEventBus clears this state before posting, then reads it after both posts
 * and rethrows, so each publish sees only the failures from its own thread and call.
 */
package com.avast.bc.common.event.eventbus.guava;

import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;

import java.util.Optional;

class ErrorTrackingExceptionHandler implements SubscriberExceptionHandler {
  private final ThreadLocal<EventError> eventErrorThreadLocal = new ThreadLocal<>();

  @Override
  public void handleException(Throwable exception, SubscriberExceptionContext context) {
    EventError eventError = eventErrorThreadLocal.get();
    // The EventError is created only on the first failure, so getError stays empty when every
    // subscriber succeeded.
    if (eventError == null) {
      eventError = new EventError();
      eventErrorThreadLocal.set(eventError);
    }

    eventError.addException(exception, context);
  }

  Optional<EventError> getError() {
    EventError eventError = eventErrorThreadLocal.get();
    return Optional.ofNullable(eventError);
  }

  void clearErrorState() {
    eventErrorThreadLocal.remove();
  }
}

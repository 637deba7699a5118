/*
 * Collects every subscriber failure from one publish and merges them into a single Throwable. It
 * remembers the first failing event and a named record per failed subscriber. getException then
 * picks which Throwable to rethrow and attaches the rest to it as suppressed exceptions.
 */
package com.avast.bc.common.event.eventbus.guava;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.google.common.base.Objects;
import com.google.common.eventbus.SubscriberExceptionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
class EventError {
  private Object sourceEvent = null;
  private final List<Subscriber> failedSubscribers = new ArrayList<>();

  void addException(Throwable exception, SubscriberExceptionContext context) {
    if (sourceEvent == null) {
      // capture the first failing event.
      sourceEvent = context.getEvent();
    }

    // Each failure is named as "subscriberClass.methodName", and that name appears in the message
    // of the built exception.
    String subscriberName = String.format("%s.%s", context.getSubscriber().getClass().getName(),
            context.getSubscriberMethod().getName());

    failedSubscribers.add(new Subscriber(subscriberName, exception));
  }

  /**
   * An Error takes priority, so a JVM-level failure is not hidden behind a wrapper. For example,
   * if one subscriber throws OutOfMemoryError and another throws IllegalStateException, the result
   * is the OutOfMemoryError, with the IllegalStateException suppressed. Otherwise a new
   * BusinessConsoleException lists the event and each subscriber's name and message.
   */
  Throwable getException() {
    Optional<Subscriber> errorExceptionSubscriber = failedSubscribers.stream()
            .filter(subscriber -> subscriber.getException() instanceof Error)
            .findFirst();

    Throwable finalException;

    if (errorExceptionSubscriber.isPresent()) {
      finalException = errorExceptionSubscriber.get().getException();
    } else {
      // none of the exceptions is an Error
      finalException = new BusinessConsoleException(
              String.format("Handling of Event [%s] failed in subscriber(s): %s", sourceEvent, failedSubscribers)
      );
    }

    // The chosen exception is skipped, because Throwable.addSuppressed rejects self-suppression
    // with an IllegalArgumentException.
    failedSubscribers.stream()
            .filter(subscriber -> subscriber.getException() != finalException)
            .forEach(subscriber -> finalException.addSuppressed(subscriber.getException()));

    return finalException;
  }

  private class Subscriber {
    private final String name;
    private final Throwable exception;

    private Subscriber(String name, Throwable exception) {
      this.name = name;
      this.exception = exception;
    }

    public String getName() {
      return name;
    }

    public Throwable getException() {
      return exception;
    }

    @Override
    public String toString() {
      return Objects.toStringHelper(this)
              .add("name", name)
              .add("exceptionMessage", exception.getMessage())
              .toString();
    }
  }
}

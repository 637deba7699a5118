/*
 * A Guava subscriber exception handler that only logs each failure at error level and never
 * rethrows. The log line names the event, the subscriber class and the failing method. It goes to
 * a logger named after the subscriber's class, so failures show up under that subscriber's log
 * category.
 */
package com.avast.bc.common.event.eventbus.guava;

import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class LoggingExceptionHandler implements SubscriberExceptionHandler {

  @Override
  public void handleException(Throwable exception, SubscriberExceptionContext context) {
    String message = message(context);
    logger(context).error(message, exception);
  }

  /**
   * A logger is looked up on every failure, keyed by the runtime class of the failing subscriber.
   */
  private Logger logger(SubscriberExceptionContext context) {
    return LoggerFactory.getLogger(context.getSubscriber().getClass());
  }

  /**
   * The event's toString, the subscriber class and the method name are all placed in one formatted
   * message.
   */
  private String message(SubscriberExceptionContext context) {
    Object event = event(context);
    Class<?> subsciber = subscriberType(context);
    String method = subsciberMethod(context);
    return String.format("An error occurred during handling an event %s on subscriber %s and method %s.", event, subsciber, method);
  }

  private Class<?> subscriberType(SubscriberExceptionContext context) {
    return context.getSubscriber().getClass();
  }

  private String subsciberMethod(SubscriberExceptionContext context) {
    return context.getSubscriberMethod().getName();
  }

  private Object event(SubscriberExceptionContext context) {
    return context.getEvent();
  }
}

package com.avast.bc.common.event.eventbus.guava;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBusFactory;

import java.util.Optional;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Wraps two Guava buses: ordinary subscribers first, then post processors. A failure in either is
 * rethrown from publish.
 */
@Named
@Qualifier("guava")
public class GuavaEventBus implements EventBus {
  private final Logger LOGGER = LoggerFactory.getLogger(GuavaEventBus.class);

  private final com.google.common.eventbus.EventBus eventBus;
  // events are posted here after they have been posted to eventBus
  private final com.google.common.eventbus.EventBus postProcessingEventBus;

  private final ErrorTrackingExceptionHandler exceptionHandler = new ErrorTrackingExceptionHandler();

  public GuavaEventBus() {
    // Both buses share one handler, so failures from both phases go into the same per-thread
    // record.
    eventBus = EventBusFactory.newInstance(exceptionHandler);
    postProcessingEventBus = EventBusFactory.newInstance(exceptionHandler);
  }

  /**
   * Register a subscriber to have its subscriber methods invoked each time an event is posted on the bus.
   *
   * @param subscriber object whose event handlers will be registered
   */
  @Override
  public void subscribe(Object subscriber) {
    Preconditions.checkArgument(subscriber != null, "Subscriber must not be null.");
    LOGGER.debug("Subscribing [{}] subscriber to EventBus.", subscriber);

    eventBus.register(subscriber);
  }

  @Override
  public void subscribePostProcessor(Object subscriber) {
    Preconditions.checkArgument(subscriber != null, "Post processor subscriber must not be null.");

    postProcessingEventBus.register(subscriber);
  }

  /**
   * Unregister a subscriber so that its subscriber methods are no longer invoked when an event is posted on the bus.
   *
   * @param subscriber object whose event handlers will be unregistered
   */
  @Override
  public void unsubscribe(Object subscriber) {
    Preconditions.checkArgument(subscriber != null, "Subscriber must not be null.");

    eventBus.unregister(subscriber);
  }

  @Override
  public void unsubscribePostProcessor(Object subscriber) {
    Preconditions.checkArgument(subscriber != null, "Post processing subscriber must not be null.");

    postProcessingEventBus.unregister(subscriber);
  }

  /**
   * Post an {@link CompanyEvent} to all registered subscribers.
   *
   * @param event event to be published
   */
  @Override
  public void publish(CompanyEvent event) {
    Preconditions.checkArgument(event != null, "Event to be published must not be null.");
    LOGGER.debug("Event [{}] published to EventBus.", event);

    // Clears failures left on this thread by an earlier publish, so only failures from this event
    // are reported.
    exceptionHandler.clearErrorState();

    eventBus.post(event);
    // Post processors still run when an ordinary subscriber failed, because failures are checked
    // only after both posts.
    postProcessingEventBus.post(event);

    Optional<EventError> eventError = exceptionHandler.getError();

    // With no failure recorded, publish returns normally.
    if (eventError.isPresent()) {
      Throwable exception = eventError.get().getException();
      LOGGER.debug(String.format("Processing of Event [%s] failed, throwing Exception.", event), exception);

      // rethrow the tracked subscriber failure in the thread that called publish()
      if (exception instanceof BusinessConsoleException) {
        throw (BusinessConsoleException) exception;
      } else if (exception instanceof RuntimeException) {
        throw (RuntimeException) exception;
      } else if (exception instanceof Error) {
        throw (Error) exception;
      } else {
        // Checked throwables are wrapped, keeping their message and cause.
        throw new BusinessConsoleException(exception.getMessage(), exception);
      }
    }
  }
}

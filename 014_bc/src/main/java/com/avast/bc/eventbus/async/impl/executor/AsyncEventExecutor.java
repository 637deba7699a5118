/*
 * Worker loop that takes PendingEvent entries from a shared queue, waits until each is due, loads
 * the referenced event and any stale events inside the entry's shard context, and runs each one in
 * its own execution context. A failed pending event is requeued with a growing delay until the
 * retry limit is reached, and is then trashed. A failed stale event is trashed at once. Entries
 * that are not yet due are offered back to the same queue that other workers read. The loop ends
 * only on interruption.
 */
package com.avast.bc.eventbus.async.impl.executor;

import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.eventbus.async.config.settings.AsyncEventSettings;
import com.avast.bc.eventbus.async.impl.AsyncEventService;
import com.avast.bc.eventbus.async.impl.model.AsyncEvent;
import com.avast.bc.eventbus.async.impl.model.AsyncEventResult;
import com.avast.bc.eventbus.async.impl.model.PendingEvent;
import com.avast.bc.eventbus.async.impl.repository.PendingEventQueue;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncEventExecutor implements Runnable {

  private static final Logger LOGGER = LoggerFactory.getLogger(AsyncEventExecutor.class);
  private static final String MSG_THREAD_INTERRUPTED =
      "Thread [%s] was interrupted.";

  private final PendingEventQueue pendingEventQueue;
  private final AsyncEventSettings asyncEventSettings;
  private final AsyncEventService asyncEventService;
  private final ExecutionContextExecutor executionContextExecutor;

  public AsyncEventExecutor(final PendingEventQueue pendingEventQueue, final AsyncEventSettings asyncEventSettings,
      final AsyncEventService asyncEventService, final ExecutionContextExecutor executionContextExecutor) {
    this.pendingEventQueue = pendingEventQueue;
    this.asyncEventSettings = asyncEventSettings;
    this.asyncEventService = asyncEventService;
    this.executionContextExecutor = executionContextExecutor;
  }

  @Override
  public void run() {
    // Message Processing Event loop
    while (true) {
      // Declared outside the try so the error log can name the entry, or print null if the take
      // itself failed.
      PendingEvent pendingEvent = null;
      try {
        pendingEvent = getNextPendingEvent();
        LOGGER.debug(String.format("Event [%s] read from queue and ready to be executed.", pendingEvent));
        // False means the entry was already put back on the queue, so nothing more is done with it
        // in this iteration.
        if (!isTimeToExecute(pendingEvent)) {
          continue;
        }
        final AsyncEventResult asyncEventResult = retrievePendingAndStaleEvents(pendingEvent);
        // empty pending event
        if (AsyncEventResult.EMPTY.equals(asyncEventResult)) {
          continue;
        }
        // pending event
        if (asyncEventResult.getPendingAsyncEvent().isPresent()) {
          executePendingEvent(asyncEventResult.getPendingAsyncEvent().get(), pendingEvent);
        }
        // stale events
        executeStaleEvents(asyncEventResult);
      } catch (InterruptedException e) {
        // Interruption while taking or sleeping ends this worker; any other exception is only
        // logged and the loop goes on to the next entry.
        LOGGER.info(String.format(MSG_THREAD_INTERRUPTED, Thread.currentThread().getName()));
        return; /* Finishing execution of this thread */
      } catch (Exception e) {
        LOGGER.error(String.format("An error has occurred while processing event [%s]", pendingEvent), e);
      }
      // Also stops the thread when an interrupt was flagged but did not surface as
      // InterruptedException.
      if (Thread.currentThread().isInterrupted()) {
        LOGGER.info(String.format(MSG_THREAD_INTERRUPTED, Thread.currentThread().getName()));
        return; /* Finishing execution of this thread */
      }
    }

  }

  /**
   * A failing stale event is not retried; it is trashed and the loop goes on, so one failure does
   * not skip the remaining stale events.
   */
  private void executeStaleEvents(final AsyncEventResult asyncEventResult) throws Exception {
    for (AsyncEvent staleAsyncEvent : asyncEventResult.getStaleAsyncEvents()) {
      staleAsyncEvent.getExecutionContext().executeInEnvironment(() -> {
        try {
          asyncEventService.execute(staleAsyncEvent);
        } catch (Exception e) {
          asyncEventService.moveToTrash(staleAsyncEvent.getId()); // so a stale event will not block the queue
          LOGGER.error(String.format("Unable to execute stale event [%s] after [%d] retries.", staleAsyncEvent,
                  asyncEventSettings.getMaxRetryCount()), e);
        }
        return null;
      });
    }
  }

  /**
   * Exceptions from the service go to the retry logic along with the queue entry and never reach
   * the main loop.
   */
  private void executePendingEvent(final AsyncEvent asyncEvent, final PendingEvent pendingEvent) throws Exception {
    asyncEvent.getExecutionContext().executeInEnvironment(() -> {
      try {
        asyncEventService.execute(asyncEvent);
      } catch (Exception e) {
        reTryFailedPendingEvent(pendingEvent, e);
      }
      return null;
    });
  }

  /**
   * The result may equal AsyncEventResult.EMPTY, hold only stale events, or also hold a pending
   * event.
   */
  private AsyncEventResult retrievePendingAndStaleEvents(PendingEvent pendingEvent) throws Exception {
    return executionContextExecutor.inExecutionContext(pendingEvent.getShardContext(), () -> {
      LOGGER.debug(String.format("Executing an event. [%s]", pendingEvent));
      return asyncEventService.getByIdAndStale(pendingEvent.getEventId());
    });
  }

  /**
   * Sleeps at most the configured maximum. With a 5 s maximum, an entry due in 12 s is requeued,
   * the thread sleeps 5 s and false is returned. An entry due in 3 s costs a 3 s sleep and returns
   * true, and one already due returns true at once.
   */
  private boolean isTimeToExecute(final PendingEvent pendingEvent) throws InterruptedException {
    final long currentTime = System.currentTimeMillis();
    if (pendingEvent.getNextRetryAttempt() > currentTime) {
      // if referenced event should be re-executed later with some delay
      if ((pendingEvent.getNextRetryAttempt() - currentTime) > TimeUnit.SECONDS.toMillis(asyncEventSettings.getMaxSleepInSeconds())) {
        // if waiting for long time, simply move event on the back of queue
        pendingEventQueue.offer(pendingEvent);
        Thread.sleep(TimeUnit.SECONDS.toMillis(asyncEventSettings.getMaxSleepInSeconds()));
        return false;
      }
      Thread.sleep(pendingEvent.getNextRetryAttempt() - currentTime);
    }
    return true;
  }

  /**
   * Loops until the queue yields a non-null entry; an interrupt while waiting propagates to run.
   */
  private PendingEvent getNextPendingEvent() throws InterruptedException {
    PendingEvent pendingEvent;
    //retry until we get the first available event
    do {
      pendingEvent = pendingEventQueue.take();
    } while (pendingEvent == null);
    return pendingEvent;
  }

  /**
   * The delay grows linearly. With a 10 s interval and a maximum of 3, counter 0 becomes 1 and is
   * due in 10 s, then 2 in 20 s, then 3 in 30 s; once the counter already equals 3, the event is
   * trashed. The same instance is mutated and requeued, so its counter carries across attempts.
   */
  private void reTryFailedPendingEvent(final PendingEvent pendingEvent, final Exception e) {
    if (pendingEvent != null) {
      int retry = pendingEvent.getRetryAttempts();
      if (retry < asyncEventSettings.getMaxRetryCount()) {
        pendingEvent.setRetryAttempts(retry + 1);
        pendingEvent.setNextRetryAttempt(System.currentTimeMillis() + (retry + 1) *
            TimeUnit.SECONDS.toMillis(asyncEventSettings.getRetryIntervalInSeconds()));
        pendingEventQueue.offer(pendingEvent);
        LOGGER.warn(String.format("Event [%s] was re-queued because of [%s].", pendingEvent, e), e);
      } else {
        // max retry count reached, move the event to trash
        asyncEventService.moveToTrash(pendingEvent.getEventId());
        // not re-trying this event any more
        LOGGER.error(String.format("Unable to execute event [%s] after [%s] retries.", pendingEvent, retry), e);
      }
    }
  }
}

/*
 * Pairs an optional event to run with a list of stale events to run alongside it. EMPTY is
 * compared with equals rather than by identity, so any result with no pending event and an empty
 * list counts as empty.
 */
package com.avast.bc.eventbus.async.impl.model;

import com.google.common.base.Objects;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * result object for {@link com.avast.bc.eventbus.async.impl.AsyncEventService} containing an optional pending {@link AsyncEvent} and zero or more stale {@link AsyncEvent}s
 */
public class AsyncEventResult {

  /**
   * Holds a null pending event and an empty list; the executor skips an entry whose result equals
   * this.
   */
  public static final AsyncEventResult EMPTY = new AsyncEventResult(null, Collections.emptyList());

  private final AsyncEvent pendingAsyncEvent;
  private final List<AsyncEvent> staleAsyncEvents;

  public AsyncEventResult(final AsyncEvent pendingAsyncEvent, final List<AsyncEvent> staleAsyncEvents) {
    this.pendingAsyncEvent = pendingAsyncEvent;
    // The list is stored as given.
    this.staleAsyncEvents = staleAsyncEvents;
  }

  public Optional<AsyncEvent> getPendingAsyncEvent() {
    return Optional.ofNullable(pendingAsyncEvent);
  }

  public List<AsyncEvent> getStaleAsyncEvents() {
    return staleAsyncEvents;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("pendingAsyncEvent", pendingAsyncEvent)
        .add("staleAsyncEvents", staleAsyncEvents)
        .toString();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(pendingAsyncEvent, staleAsyncEvents);
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    final AsyncEventResult other = (AsyncEventResult) obj;
    // A result that has stale events but no pending event is not equal to EMPTY, so the executor
    // still runs those stale events.
    return Objects.equal(this.pendingAsyncEvent, other.pendingAsyncEvent) && Objects.equal(this.staleAsyncEvents, other.staleAsyncEvents);
  }
}

/*
 * Immutable holder for one event delivery: the target subscriber id, the event payload, the owning
 * company, the execution context it must run in, and a lastRead timestamp. Identity is the id
 * alone, so equality and hashing ignore every other field. refreshLastRead produces an updated
 * copy instead of changing this instance.
 */
package com.avast.bc.eventbus.async.impl.model;

import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class AsyncEvent {

  private final ByteString id;
  private final ByteString companyId;
  private final BcExecutionContext executionContext;
  private final String eventSubscriberId;
  private final Object companyEvent;
  private final long lastRead;

  /**
   * constructor with entity ID value set as null.
   */
  public AsyncEvent(final ByteString companyId,
      final BcExecutionContext executionContext,
      final String eventSubscriberId,
      final Object companyEvent,
      final long lastRead) {
    // Every instance built here has a null id, and since equals compares ids only, all such
    // instances are equal to one another.
    this.id = null;
    this.companyId = companyId;
    this.executionContext = executionContext;
    this.eventSubscriberId = eventSubscriberId;
    this.companyEvent = companyEvent;
    this.lastRead = lastRead;
  }

  public AsyncEvent(final ByteString id,
      final ByteString companyId,
      final BcExecutionContext executionContext,
      final String eventSubscriberId,
      final Object companyEvent,
      final long lastRead) {
    this.id = id;
    this.companyId = companyId;
    this.executionContext = executionContext;
    this.eventSubscriberId = eventSubscriberId;
    this.companyEvent = companyEvent;
    this.lastRead = lastRead;
  }

  public String getEventSubscriberId() {
    return eventSubscriberId;
  }

  public Object getCompanyEvent() {
    return companyEvent;
  }

  public ByteString getId() {
    return id;
  }

  public ByteString getCompanyId() {
    return companyId;
  }

  public BcExecutionContext getExecutionContext() {
    return executionContext;
  }

  public long getLastRead() {
    return lastRead;
  }

  /**
   * The copy keeps the same id, so it still equals this instance even though lastRead differs.
   */
  public AsyncEvent refreshLastRead(final long newLastReadMillis) {
    return new AsyncEvent(id, companyId, executionContext, eventSubscriberId, companyEvent, newLastReadMillis);
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final AsyncEvent that = (AsyncEvent) o;
    // Objects.equal treats two null ids as equal.
    return Objects.equal(this.id, that.id);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(id);
  }

  @Override
  public String toString() {
    // Ids are rendered through IdUtil rather than as raw bytes.
    return Objects.toStringHelper(this)
        .add("id", IdUtil.idAsString(id))
        .add("companyId", IdUtil.idAsString(companyId))
        .add("executionContext", executionContext)
        .add("eventSubscriberId", eventSubscriberId)
        .add("companyEvent", companyEvent)
        .add("lastRead", lastRead)
        .toString();
  }
}

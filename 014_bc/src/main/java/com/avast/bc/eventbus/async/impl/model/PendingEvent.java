/*
 * Mutable queue entry that names an event by id, together with the shard context to load it in,
 * the number of retries already made, and the epoch-millisecond time before which it should not
 * run. The executor changes the retry fields in place and puts the same instance back on the
 * queue. Equality uses the event id only, so retry state never affects equals or hashCode.
 */
package com.avast.bc.eventbus.async.impl.model;

import com.avast.bc.common.util.IdUtil;
import com.avast.bc.sharding.model.ShardContext;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class PendingEvent {

  private ShardContext shardContext;
  private ByteString eventId;
  private int retryAttempts;
  private long nextRetryAttempt;

  /**
   * Leaves the shard context and id null and both counters at zero; a nextRetryAttempt of 0 is
   * always in the past, so such an entry is due at once.
   */
  public PendingEvent() {
  }

  public PendingEvent(ShardContext shardContext, ByteString eventId, long nextRetryAttempt) {
    this.shardContext = shardContext;
    this.eventId = eventId;
    // New entries start with no retries.
    this.retryAttempts = 0;
    this.nextRetryAttempt = nextRetryAttempt;
  }

  public ShardContext getShardContext() {
    return shardContext;
  }

  public int getRetryAttempts() {
    return retryAttempts;
  }

  public void setShardContext(final ShardContext shardContext) {
    this.shardContext = shardContext;
  }

  public ByteString getEventId() {
    return eventId;
  }

  public void setEventId(final ByteString eventId) {
    this.eventId = eventId;
  }

  public void setRetryAttempts(final int retryAttempts) {
    this.retryAttempts = retryAttempts;
  }

  public long getNextRetryAttempt() {
    return nextRetryAttempt;
  }

  public void setNextRetryAttempt(final long nextRetryAttempt) {
    this.nextRetryAttempt = nextRetryAttempt;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("shardContext", shardContext)
        .add("eventId", IdUtil.idAsString(eventId))
        .add("retryAttempts", retryAttempts)
        .add("nextRetryAttempt", nextRetryAttempt)
        .toString();
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final PendingEvent that = (PendingEvent) o;

    // Entries for the same event are equal whatever their retry counts or shard context.
    return Objects.equal(this.eventId, that.eventId);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(eventId);
  }
}

/*
 * Base for events tied to one account, where the account id doubles as the event source and each
 * event carries a millisecond timestamp.
 */
package com.avast.avm.event;

import com.avast.business.eventbus.SourcedEvent;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

public abstract class AccountEvent implements SourcedEvent {

   private ByteString accountId;
   private long timestamp;

   /**
    * Stamps the event with System.currentTimeMillis() at construction; the two-argument form keeps
    * a timestamp supplied by the caller.
    */
   public AccountEvent(final ByteString accountId) {
      this.accountId = accountId;
      this.timestamp = System.currentTimeMillis();
   }

   public AccountEvent(final ByteString accountId, long timestamp) {
      this.accountId = accountId;
      this.timestamp = timestamp;
   }

   /**
    * Leaves accountId null and timestamp 0, and only subclasses can call it.
    */
   protected AccountEvent() {
   }

   public final ByteString getAccountId() {
      return accountId;
   }

   /**
    * Kept out of Jackson output because it returns the same id that getAccountId already exposes.
    */
   @JsonIgnore
   @Override
   public ByteString getSource() {
      return accountId;
   }

   public long getTimestamp() {
      return timestamp;
   }

   @Override
   public String toString() {
      return MoreObjects.toStringHelper(this)
              .add("accountId", IdUtil.idAsString(accountId))
              .add("timestamp", timestamp)
              .toString();
   }
}

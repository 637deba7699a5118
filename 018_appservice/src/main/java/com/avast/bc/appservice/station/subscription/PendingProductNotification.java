/*
 * Mutable holder for one queued notification: the shard it belongs to, the id of the stored
 * notification, its type, how many sends have failed, and the earliest time it may be sent again.
 * The sender reads the retry time before sending and, on failure, raises the attempt count and
 * pushes the retry time later before putting the item back on the queue.
 */
package com.avast.bc.appservice.station.subscription;

import com.avast.bc.appservice.station.subscription.model.ProductNotificationType;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

public class PendingProductNotification {

    private ShardContext shardContext;
    private ByteString notificationId;
    ProductNotificationType notificationType;
    private int retryAttempts;
    /**
     * Epoch milliseconds, compared by the sender against System.currentTimeMillis.
     */
    private long nextRetryAttempt;

    public PendingProductNotification() {
    }

    public PendingProductNotification(ShardContext shardContext, ByteString notificationId,
                                      ProductNotificationType productNotificationType, long nextRetryAttempt) {
        this.shardContext = shardContext;
        this.notificationType = productNotificationType;
        this.notificationId = notificationId;
        // A new notification starts with no failed attempts; the sender keeps retrying only while
        // this count is below the configured maximum.
        this.retryAttempts = 0;
        this.nextRetryAttempt = nextRetryAttempt;
    }

    public ShardContext getShardContext() {
        return shardContext;
    }

    public int getRetryAttempts() {
        return retryAttempts;
    }

    public void setShardContext(ShardContext shardContext) {
        this.shardContext = shardContext;
    }

    public ByteString getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(ByteString notificationId) {
        this.notificationId = notificationId;
    }

    public ProductNotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(ProductNotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public void setRetryAttempts(int retryAttempts) {
        this.retryAttempts = retryAttempts;
    }

    public long getNextRetryAttempt() {
        return nextRetryAttempt;
    }

    public void setNextRetryAttempt(long nextRetryAttempt) {
        this.nextRetryAttempt = nextRetryAttempt;
    }

    @Override
    public String toString() {
        // Only the id and type are shown; shard and retry counters are left out of the sender's
        // log lines.
        return String.format("id: %s, notification type: %s", notificationId, notificationType);
    }
}

/*
 * Queue entry that points to a stored product notification and tracks when and how often delivery
 * has been tried. It holds no payload. The sender passes the entry to the service, which loads the
 * row by id, and uses the shard context to run in the right shard. The retryAttempts and
 * nextRetryAttempt fields drive scheduling and backoff. The no-argument constructor and setters
 * let the entry be built field by field.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.common.model.db.ProductNotificationType;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

public class PendingProductNotification {

    private ShardContext shardContext;
    private ByteString notificationId;
    ProductNotificationType notificationType;
    private int retryAttempts;
    /**
     * Epoch milliseconds before which the entry must not be sent; the sender compares this value
     * with System.currentTimeMillis().
     */
    private long nextRetryAttempt;

    public PendingProductNotification() {

    }

    public PendingProductNotification(ShardContext shardContext, ByteString notificationId, ProductNotificationType productNotificationType, long nextRetryAttempt) {
        this.shardContext = shardContext;
        this.notificationType = productNotificationType;
        this.notificationId = notificationId;
        // A new entry starts with no retries; the sender adds one for each failed attempt.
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

    /**
     * Prints only the id and type, which is what the sender's log lines show for an entry.
     */
    @Override
    public String toString() {
        return String.format("id: %s, notification type: %s", notificationId, notificationType);
    }
}

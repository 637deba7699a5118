/*
 * Receives subscription changes and trials for a company and turns them into two independent
 * notifications, one for billing and one for BI, each with its own publisher and pending queue.
 * For each target, the publisher serializes the change. A non-null message is stored as a
 * ProductNotification row, and a PendingProductNotification pointing to that row is queued for the
 * matching sender thread. Billing is always handled before BI, and a null message from one
 * publisher skips only that target.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.billing.notification.ProductNotificationMessage;
import com.avast.bc.billing.notification.ProductNotificationPublisher;
import com.avast.bc.billing.subscription.SubscriptionChange;
import com.avast.bc.billing.subscription.SubscriptionChangeNotifier;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.common.api.datastorage.dao.ProductNotificationDao;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.model.db.ProductNotification;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SubscriptionChangeHandler implements SubscriptionChangeNotifier {

    /**
     * Delay before the first send, so each queued entry becomes due one second after it is
     * created.
     */
    private static final int INITIAL_NOTIFICATION_DELAY_IN_SECONDS = 1;
    private ProductNotificationDao productNotificationDao;
    private PendingProductNotificationQueue billingNotificationStorage;
    private PendingProductNotificationQueue biNotificationStorage;
    private ProductNotificationPublisher billingNotificationPublisher;
    private ProductNotificationPublisher biNotificationPublisher;

    public SubscriptionChangeHandler(ProductNotificationDao productNotificationDao,
                                     PendingProductNotificationQueue billingNotificationStorage,
                                     PendingProductNotificationQueue biNotificationStorage,
                                     ProductNotificationPublisher billingNotificationPublisher,
                                     ProductNotificationPublisher biNotificationPublisher) {
        this.productNotificationDao = productNotificationDao;
        this.billingNotificationStorage = billingNotificationStorage;
        this.biNotificationStorage = biNotificationStorage;
        this.billingNotificationPublisher = billingNotificationPublisher;
        this.biNotificationPublisher = biNotificationPublisher;
    }

    @Override
    public void notifyChange(ByteString companyId, List<SubscriptionChange> changeList, List<Trial> trials, long timestamp) {
        // An exception while handling billing propagates before the BI notification is created.
        publish(companyId, changeList, trials, timestamp, billingNotificationPublisher, billingNotificationStorage);
        publish(companyId, changeList, trials, timestamp, biNotificationPublisher, biNotificationStorage);
    }

    private void publish(ByteString companyId, List<SubscriptionChange> changeList, List<Trial> trials, long timestamp, ProductNotificationPublisher publisher, PendingProductNotificationQueue pendingQueue) {
        ProductNotificationMessage message = publisher.serialize(companyId, changeList, trials, timestamp);
        if (message != null) {
            // The row keeps the caller's timestamp, while the first send time below comes from the
            // current clock.
            ProductNotification notification = new ProductNotification(companyId, message.getMessage(), publisher.getType(), message.getDtoClass(), timestamp);
            ByteString notificationId = productNotificationDao.create(notification);
            // The calling thread must have an execution context, because its shard context is
            // copied into the queue entry for later delivery.
            ShardContext shardContext = ExecutionContextHolder.getExecutionContext().getShardContext();
            // For example, a call at 50_000 ms schedules the first try at 51_000 ms, whatever the
            // change timestamp is.
            long notificationFirstAttempt = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(INITIAL_NOTIFICATION_DELAY_IN_SECONDS);
            pendingQueue.addNotification(new PendingProductNotification(shardContext, notificationId, notification.getNotificationType(), notificationFirstAttempt));
        }
    }
}

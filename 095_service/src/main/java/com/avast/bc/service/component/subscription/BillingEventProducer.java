/*
 * Turns company-closed events from the event bus into billing notifications. Each event is
 * serialized, stored as a ProductNotification row, and then queued as a PendingProductNotification
 * that a sender thread picks up later. Subscription to the bus happens in onStart, so no events
 * are handled before the application lifecycle calls it. The database row holds the payload, while
 * the queued entry carries only the row id, type, shard context and first send time.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.common.api.datastorage.dao.ProductNotificationDao;
import com.avast.bc.common.api.event.CompanyClosedEvent;
import com.avast.bc.common.api.event.EventSerializer;
import com.avast.bc.common.api.event.SerializedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.model.db.ProductNotification;
import com.avast.bc.common.model.db.ProductNotificationType;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.netty.server.ApplicationLifeCycleListener;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.concurrent.TimeUnit;

public class BillingEventProducer implements ApplicationLifeCycleListener {

    /**
     * Delay before the first send attempt, so an entry is not sent sooner than one second after it
     * is queued.
     */
    private static final int INITIAL_NOTIFICATION_DELAY_IN_SECONDS = 1;
    private final PendingProductNotificationQueue notificationQueue;
    private final ProductNotificationDao productNotificationDao;
    private final EventSerializer<CompanyClosedEvent> closedCompanyEventSerializer;
    private final EventBus eventBus;

    public BillingEventProducer(PendingProductNotificationQueue notificationQueue, ProductNotificationDao productNotificationDao, EventSerializer<CompanyClosedEvent> closedCompanyEventSerializer,
                                EventBus eventBus) {
        this.notificationQueue = notificationQueue;
        this.productNotificationDao = productNotificationDao;
        this.closedCompanyEventSerializer = closedCompanyEventSerializer;
        this.eventBus = eventBus;
    }

    public void subscribe() {
        // Subscribe to event bus
        eventBus.subscribe(this);
    }

    /**
     * AllowConcurrentEvents lets the bus call this from several threads at once; the method itself
     * writes no fields.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void companyClosed(final CompanyClosedEvent event) {
        enqueueNotification(closedCompanyEventSerializer.serialize(event), event.companyId());
    }

    private void enqueueNotification(SerializedEvent serializedEvent, ByteString companyId) {
        // A serializer that returns null drops the event, so nothing is stored or queued.
        if (serializedEvent == null) {
            return;
        }

        ProductNotification notification = new ProductNotification(companyId, serializedEvent.getMessage(), ProductNotificationType.BILLING, serializedEvent.getDtoClass(), System.currentTimeMillis());
        // The row is created before queuing so the queued entry can refer to it by the generated
        // id.
        ByteString notificationId = productNotificationDao.create(notification);
        // The calling thread's shard context is saved in the entry so the sender can later run
        // delivery in the same shard.
        ShardContext shardContext = ExecutionContextHolder.getExecutionContext().getShardContext();
        // For example, if the entry is created at 10_000 ms, the first attempt is due at 11_000
        // ms; the sender sleeps or re-queues until then.
        long notificationFirstAttempt = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(INITIAL_NOTIFICATION_DELAY_IN_SECONDS);
        notificationQueue.addNotification(new PendingProductNotification(shardContext, notificationId, notification.getNotificationType(), notificationFirstAttempt));
    }

    @Override
    public void onStart() {
        subscribe();
    }

    @Override
    public void onShutdown() {

    }

}

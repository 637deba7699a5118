/*
 * Delivers a queued notification by reloading its stored row, publishing it, and deleting what was
 * published, all for one notification type fixed at construction. The row is looked up by id
 * together with the type and a staleness period from settings, so the DAO decides which rows
 * qualify. Rows it does not return are neither published nor deleted. Deletion happens only after
 * publish returns, so a publish that throws leaves the row in place and the sender re-queues the
 * entry.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.billing.notification.ProductNotificationDeliveryException;
import com.avast.bc.billing.notification.ProductNotificationPublisher;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.ProductNotificationDao;
import com.avast.bc.common.model.db.ProductNotification;
import com.avast.bc.common.model.db.ProductNotificationType;
import com.avast.bc.service.config.settings.AsyncEventSendingSettings;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SpringTransactional
public class ProductNotificationServiceImpl implements ProductNotificationService {

    private final ProductNotificationType productNotificationType;
    private final ProductNotificationDao productNotificationDao;
    private final ProductNotificationPublisher productNotificationPublisher;
    private final AsyncEventSendingSettings asyncEventSendingSettings;

    public ProductNotificationServiceImpl(ProductNotificationType productNotificationType,
                                          ProductNotificationDao productNotificationDao,
                                          ProductNotificationPublisher productNotificationPublisher,
                                          AsyncEventSendingSettings asyncEventSendingSettings) {
        this.productNotificationType = productNotificationType;
        this.productNotificationDao = productNotificationDao;
        this.productNotificationPublisher = productNotificationPublisher;
        this.asyncEventSendingSettings = asyncEventSendingSettings;
    }

    @Override
    public void notify(PendingProductNotification notification) throws ProductNotificationDeliveryException {

        // An empty result is still passed to publish, but nothing is deleted afterwards.
        List<ProductNotification> toSent = productNotificationDao.getByIdsAndStale(
                productNotificationType, Collections.singletonList(notification.getNotificationId()), asyncEventSendingSettings.getStalePeriodInMinutes(), TimeUnit.MINUTES);

        productNotificationPublisher.publish(toSent);

        List<ByteString> updatedIds = new ArrayList<>();
        for (ProductNotification productNotification : toSent) {
            updatedIds.add(productNotification.getId());
        }

        // Skipping the delete for an empty list avoids a DAO call with no ids.
        if (!updatedIds.isEmpty()) {
            productNotificationDao.delete(updatedIds, productNotificationType);
        }
    }
}

/*
 * Handles one dequeued notification for the configured type. It loads the stored notifications
 * that match its id under the configured stale period, hands them to the publisher, and then
 * deletes exactly the ids it loaded. The class-level transactional annotation covers the read, the
 * publish and the delete together.
 */
package com.avast.bc.appservice.station.subscription;

import com.avast.bc.appservice.station.subscription.config.settings.AsyncEventSendingSettings;
import com.avast.bc.appservice.station.subscription.dao.ProductNotificationDao;
import com.avast.bc.appservice.station.subscription.model.ProductNotification;
import com.avast.bc.appservice.station.subscription.model.ProductNotificationType;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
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

    public ProductNotificationServiceImpl(ProductNotificationType productNotificationType, ProductNotificationDao productNotificationDao, ProductNotificationPublisher productNotificationPublisher, AsyncEventSendingSettings asyncEventSendingSettings) {
        this.productNotificationType = productNotificationType;
        this.productNotificationDao = productNotificationDao;
        this.productNotificationPublisher = productNotificationPublisher;
        this.asyncEventSendingSettings = asyncEventSendingSettings;
    }

    @Override
    public void notify(PendingProductNotification notification) {
        // Only one id is requested, and the stale filter can return an empty list. In that case
        // publish gets an empty list and nothing is deleted.
        List<ProductNotification> toSent = productNotificationDao.getByIdsAndStale(productNotificationType, Collections.singletonList(notification.getNotificationId()), asyncEventSendingSettings.getStalePeriodInMinutes(), TimeUnit.MINUTES);
        // Publishing comes before deleting: if publish throws, the delete is skipped and the
        // stored row remains for the sender's next retry to find.
        productNotificationPublisher.publish(toSent);
        List<ByteString> updatedIds = new ArrayList<>();
        for (ProductNotification productNotification : toSent) {
            updatedIds.add(productNotification.getId());
        }
        // Skips the delete call when nothing was loaded.
        if(!updatedIds.isEmpty()) {
            productNotificationDao.delete(updatedIds, productNotificationType);
        }
    }
}

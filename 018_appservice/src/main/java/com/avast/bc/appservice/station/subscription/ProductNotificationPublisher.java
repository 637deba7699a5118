package com.avast.bc.appservice.station.subscription;

import com.avast.bc.appservice.station.subscription.model.ProductNotification;
import com.avast.bc.appservice.station.subscription.model.ProductNotificationType;
import com.avast.business.config.LifecycleComponent;

import java.util.List;

/**
 * Publisher handles publications of notifications.
 */
public interface ProductNotificationPublisher extends LifecycleComponent {

    /**
     * The notification type this publisher handles.
     */
    ProductNotificationType getType();

    /**
     * Publish notification to defined service.
     * @param itemsToNotify notifications to publish
     */
    void publish(List<ProductNotification> itemsToNotify);

}

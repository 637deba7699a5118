/*
 * Persistence contract for product notifications, keyed by ByteString ids and split by
 * notification type.
 */
package com.avast.bc.appservice.station.subscription.dao;

import com.avast.bc.appservice.station.subscription.model.ProductNotification;
import com.avast.bc.appservice.station.subscription.model.ProductNotificationType;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public interface ProductNotificationDao {

    /**
     * Returns the notifications of one type among the given ids, filtered by an age threshold
     * given as period plus unit.
     */
    List<ProductNotification> getByIdsAndStale(ProductNotificationType notificationType, Collection<ByteString> ids, long stalePeriod, TimeUnit timeunit);

    /**
     * Returns the newly assigned id.
     */
    ByteString create(ProductNotification productNotification);

    void delete(Collection<ByteString> ids, ProductNotificationType productNotificationType);
}

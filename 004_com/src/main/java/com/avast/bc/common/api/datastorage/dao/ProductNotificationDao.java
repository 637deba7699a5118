/*
 * Declares ProductNotification storage outside CrudDao: create, delete by ids and type, and lookup
 * by type, ids and staleness.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.model.db.ProductNotification;
import com.avast.bc.common.model.db.ProductNotificationType;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public interface ProductNotificationDao {
    /**
     * staleTime is a count of staleUnit, for example 5 with TimeUnit.MINUTES.
     */
    List<ProductNotification> getByIdsAndStale(ProductNotificationType type, Collection<ByteString> ids,
            long staleTime, TimeUnit staleUnit);

    ByteString create(ProductNotification productNotification);

    void delete(Collection<ByteString> ids, ProductNotificationType type);
}

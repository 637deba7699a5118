/*
 * Data-access contract for stored async event records, adding a stale-limited lookup and deletion
 * by id to the generic CRUD operations.
 */
package com.avast.bc.eventbus.async.impl.repository;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface AsyncEventDao extends CrudDao<AsyncEventRecord> {

    @Override
    AsyncEventRecord create(AsyncEventRecord asyncEventRecord);

    @Override
    AsyncEventRecord get(ByteString id);

    List<AsyncEventRecord> getByIdAndStale(ByteString eventId, long stalePeriodMillis, int maxRecords);

    void delete(ByteString id);
}

/*
 * Declares access to sharded items keyed by UUID, adding a listing of all items and a delete by
 * that UUID, plus factories for plain and Caching-wrapped instances.
 */
package com.avast.bc.sharding.cassandra.dao;

import com.avast.bc.cache.Caching;
import com.avast.bc.sharding.cassandra.dao.common.CrudDao;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;
import com.avast.bc.sharding.cassandra.dao.model.ShardedItem;

import java.util.List;
import java.util.UUID;

public interface ShardedItemDao extends CrudDao<ShardedItem, UUID> {

    List<ShardedItem> getAll();

    void delete(UUID context);

    static ShardedItemDao newCachingInstance(DaoManager manager, long maxCacheSize) {
        ShardedItemDao instance = newInstance(manager);
        if (maxCacheSize > 0) {
            return new Caching(maxCacheSize).forObject(instance, ShardedItemDao.class);
        }

        return instance;
    }

    static ShardedItemDao newInstance(DaoManager manager) {
        return new ShardedItemDaoImpl(manager);
    }

}

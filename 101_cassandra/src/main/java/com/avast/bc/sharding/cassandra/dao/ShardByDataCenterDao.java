/*
 * Looks up the ids of the shards that belong to a data center, with factories for the plain
 * implementation and for one wrapped by Caching.
 */
package com.avast.bc.sharding.cassandra.dao;

import com.avast.bc.cache.Caching;
import com.avast.bc.cache.annotation.Cached;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;

import java.util.List;

public interface ShardByDataCenterDao {

    @Cached
    List<String> getShardIdsByDataCenter(String dataCenterId);

    /**
     * A positive maxCacheSize wraps the instance; zero or a negative value returns it unwrapped.
     */
    static ShardByDataCenterDao newCachingInstance(DaoManager manager, long maxCacheSize) {
        ShardByDataCenterDao instance = newInstance(manager);
        if (maxCacheSize > 0) {
            return new Caching(maxCacheSize).forObject(instance, ShardByDataCenterDao.class);
        }

        return instance;
    }

    static ShardByDataCenterDao newInstance(DaoManager manager) {
        return new ShardByDataCenterDaoImpl(manager);
    }

}

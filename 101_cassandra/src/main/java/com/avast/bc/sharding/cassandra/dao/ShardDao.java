/*
 * Declares shard access by String id and adds a listing of all shards and a batch lookup by ids,
 * plus factories for the plain and Caching-wrapped implementations.
 */
package com.avast.bc.sharding.cassandra.dao;

import com.avast.bc.cache.Caching;
import com.avast.bc.cache.annotation.Cached;
import com.avast.bc.sharding.cassandra.dao.common.CrudDao;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;
import com.avast.bc.sharding.cassandra.dao.model.Shard;

import java.util.List;

public interface ShardDao extends CrudDao<Shard, String> {

    @Cached
    List<Shard> getAll();

    @Cached
    List<Shard> get(List<String> ids);

    /**
     * Only a positive maxCacheSize wraps the instance; otherwise the unwrapped one is returned.
     */
    static ShardDao newCachingInstance(DaoManager manager, long maxCacheSize) {
        ShardDao instance = newInstance(manager);
        if (maxCacheSize > 0) {
            return new Caching(maxCacheSize).forObject(instance, ShardDao.class);
        }

        return instance;
    }

    static ShardDao newInstance(DaoManager manager) {
        return new ShardDaoImpl(manager);
    }
}

/*
 * Declares the data-center DAO, with CRUD by String id plus a listing of all entries, and two
 * factories that build the Cassandra-backed implementation, optionally wrapped by Caching.
 */
package com.avast.bc.sharding.cassandra.dao;

import com.avast.bc.cache.Caching;
import com.avast.bc.cache.annotation.Cached;
import com.avast.bc.sharding.cassandra.dao.common.CrudDao;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;
import com.avast.bc.sharding.cassandra.dao.model.DataCenterDb;

import java.util.List;

public interface DataCenterDao extends CrudDao<DataCenterDb, String> {

    @Cached
    List<DataCenterDb> getAll();

    /**
     * A maxCacheSize of zero or below skips the wrapper and returns the plain instance, while any
     * positive size wraps it for the DataCenterDao interface.
     */
    static DataCenterDao newCachingInstance(DaoManager manager, long maxCacheSize) {
        DataCenterDao instance = newInstance(manager);
        if (maxCacheSize > 0) {
            return new Caching(maxCacheSize).forObject(instance, DataCenterDao.class);
        }

        return instance;
    }

    static DataCenterDao newInstance(DaoManager manager) {
        return new DataCenterDaoImpl(manager);
    }
}

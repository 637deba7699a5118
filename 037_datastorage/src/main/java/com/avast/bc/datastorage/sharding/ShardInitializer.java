package com.avast.bc.datastorage.sharding;

import com.avast.bc.sharding.model.DatabaseNode;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Callback passed to ShardManager.initializeShards. It has one method, so a lambda can implement
 * it.
 */
public interface ShardInitializer {

    /**
     * Initialize the shard with all the necessary steps.
     *
     * @param shard      the shard to be initialized
     * @param sqlSessionFactory the session factory configured to connect to the shard's Db
     */
    void initShard(DatabaseNode shard, SqlSessionFactory sqlSessionFactory);
}

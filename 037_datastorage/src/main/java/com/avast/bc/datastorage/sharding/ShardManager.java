/*
 * Contract for setting up the shards through a ShardInitializer callback and then finding the
 * SqlSessionFactory for a shard, either by shard type and context or by its node.
 */
package com.avast.bc.datastorage.sharding;

import com.avast.bc.common.ShardType;
import com.avast.bc.sharding.model.DatabaseNode;
import com.avast.bc.sharding.model.ShardContext;

import org.apache.ibatis.session.SqlSessionFactory;

public interface ShardManager {
    void initializeShards(ShardInitializer shardInitializer) throws Exception;

    SqlSessionFactory shardLookup(ShardType shardType, ShardContext shardContext);

    int updateInDataCenter(String qualifier, Object template);

    public SqlSessionFactory shardLookup(final DatabaseNode shard);
}

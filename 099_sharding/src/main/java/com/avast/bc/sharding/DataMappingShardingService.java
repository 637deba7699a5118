package com.avast.bc.sharding;

import com.avast.bc.sharding.model.Location;
import com.avast.bc.sharding.model.SchedulerNode;
import com.avast.bc.sharding.model.ShardContext;

/**
 * Provides methods to get information about data mapping to the shards.
 */
public interface DataMappingShardingService {

    /**
     * Persist the mapping between shard context and scheduler location
     *
     * @param shardContext shard context holding the data.
     * @param location     location of the scheduler.
     */
    void addShardMapping(ShardContext shardContext, Location location);

    /**
     * Removes the persisted mapping for the given shard context, the counterpart of
     * addShardMapping.
     */
    void removeShardMapping(ShardContext shardContext);

    /**
     * Tells whether a mapping for the given shard context has been persisted.
     */
    boolean shardMappingExists(ShardContext shardContext);

    /**
     * Looks up the scheduler node for a given context.
     *
     * @param shardContext the shard context whose scheduler is to be discovered.
     *
     * @return the {@link SchedulerNode} for the given context.
     */
    SchedulerNode lookupScheduler(ShardContext shardContext);
}

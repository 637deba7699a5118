package com.avast.bc.sharding;

import com.avast.bc.sharding.model.Location;
import com.avast.bc.sharding.model.SchedulerNode;
import com.avast.bc.sharding.model.ShardContext;

/**
 * Maps shard contexts to locations and scheduler nodes. Unlike the data center lookup,
 * lookupScheduler reports a context that is not served here with null, not an exception, so
 * callers must check the result.
 */
public interface DataMappingShardingService
{
    /**
     * Bridges {@code shardContext} together with corresponding {@code location}.
     *
     * @param shardContext shard context
     * @param location shard context {@code Location}
     */
    void addShardMapping(ShardContext shardContext, Location location);

    /**
     * Removes mapping between {@code shardContext} and data center,
     * from which the data were previously requested.
     *
     * @param shardContext shard context
     */
    void removeShardMapping(ShardContext shardContext);

    /**
     * Returns the SchedulerNode to which given {@code ShardContext} belongs.
     *
     * @param shardContext shard context
     * @return matching {@code SchedulerNode} or NULL if requested {@code shardContext}
     * doesn't belong to the SchedulerNode available from the current context.
     */
    SchedulerNode lookupScheduler(ShardContext shardContext);
}

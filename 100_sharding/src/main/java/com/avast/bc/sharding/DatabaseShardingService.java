package com.avast.bc.sharding;

import com.avast.bc.sharding.model.DatabaseNode;
import com.avast.bc.sharding.model.ShardContext;

import java.util.List;

/**
 * Resolves database nodes for shard contexts. lookupDatabase reports a context outside the current
 * context with null, not an exception.
 */
public interface DatabaseShardingService
{
    /**
     * Returns the DatabaseNode to which given {@code ShardContext} belongs.
     *
     * @param shardContext shard context
     * @return matching {@code DatabaseNode} or NULL if requested {@code shardContext}
     * doesn't belong to the DatabaseNode available from the current context.
     */
    DatabaseNode lookupDatabase(ShardContext shardContext);

    /**
     * Returns the DatabaseNode located in given {@code datacenter}.
     *
     * @param datacenter data center name
     * @return a list of {@code DatabaseNode}s
     */
    List<DatabaseNode> lookupDatabasesByDataCenter(String datacenter);
}

package com.avast.bc.sharding;

import com.avast.bc.sharding.model.DataCenter;
import com.avast.bc.sharding.model.ShardContext;

/**
 * Resolves data centers for shard contexts. Lookups that find nothing throw the unchecked
 * ShardingException and never return null.
 */
public interface DataCenterShardingService
{
    /**
     * Returns the DataCenter to which given {@code Location} belongs.
     *
     * @param location shard context {@code Location}
     * @return matching {@code DataCenter}
     * @throws ShardingException if no matching {@code DataCenter} for given {@code Location} has been found
     */
    DataCenter lookupDataCenter(ShardContext location) throws ShardingException;

    /**
     * Returns the local DataCenter.
     *
     * @return local {@code DataCenter}
     * @throws ShardingException if no local {@code DataCenter} has been found
     */
    DataCenter getLocalDataCenter() throws ShardingException;
}

package com.avast.bc.datastorage.sharding;

import com.avast.bc.datastorage.mybatis.AbstractPoolName;
import com.avast.bc.datastorage.mybatis.PoolName;
import com.avast.bc.util.assertion.ArgumentAssertion;

/**
 * Implementation of interface for generating names for shard cluster.
 */
public class ShardPoolName extends AbstractPoolName {

    /**
     * Pool names are this prefix plus the shard id, e.g. shard 3 gives "shard_3".
     */
    private static final String POOL_NAME_PREFIX = "shard_";

    private final Object shardId;

    private ShardPoolName(final Object shardId) {
        // Java requires the super call first, so the name is built before the null check runs.
        super(POOL_NAME_PREFIX + shardId);
        ArgumentAssertion.mustNotBeNull(shardId, "ShardId");
        this.shardId = shardId;
    }

    /**
     * Creates a new instance of ShardPoolName with given shard id.
     *
     * @param shardId id of the shard.
     * @return created instance
     */
    public static PoolName newInstanceForShard(final Object shardId) {
        return new ShardPoolName(shardId);
    }

    /**
     * Returns the ID of given shard instance.
     *
     * @return id of the shard
     */
    public Object getShardId() {
        return shardId;
    }
}

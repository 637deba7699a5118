package com.avast.bc.sharding;

import java.util.UUID;
import java.util.function.Consumer;

/**
 * Hands out shard contexts only as UUIDs, not as ShardContext.
 */
public interface ShardingMaintenanceService
{
    /**
     * Calls {@link Consumer} for every Shard Context known in Sharding Service.
     *
     * @param consumer callback receiving each shard context
     */
    void forEachShardContext(Consumer<UUID> consumer);
}

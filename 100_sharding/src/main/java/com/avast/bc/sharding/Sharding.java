package com.avast.bc.sharding;

/**
 * {@code Sharding} contains services which hide some details of how data are sharded,
 * so the impact on business code is minimal.
 */
public interface Sharding
{
    /**
     * Callers reach every sharding service only through these accessors.
     */
    DatabaseShardingService databaseShardingService();

    DataCenterShardingService dataCenterShardingService();

    DataMappingShardingService dataMappingShardingService();

    ShardingMaintenanceService shardingMaintenanceService();

    /**
     * Connects to whatever the sharding keeps its mapping in; call before the services are used.
     */
    void start();

    /**
     * Releases the connections opened by {@link #start()}.
     */
    void shutdown();
}

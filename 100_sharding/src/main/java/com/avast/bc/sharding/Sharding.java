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
}

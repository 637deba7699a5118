/*
 * Configuration for the single global shard: host and port pairs for the client, service and
 * scheduler endpoints, plus the database URL.
 */
package com.avast.bc.sharding.global;

import com.avast.bc.sharding.model.ShardContext;

public interface GlobalShardingSettings {

    String getShardContext();

    ShardContext<?> shardContext();

    String getClientHost();

    Integer getClientPort();

    String getServiceHost();

    Integer getServicePort();

    String getSchedulerHost();

    Integer getSchedulerPort();

    String getDbUrl();
}

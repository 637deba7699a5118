// Small replacement written for this project: builds the sharding service of a single global shard.
package com.avast.business.persistence.sharding.config;

import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;
import com.avast.bc.common.config.settings.PostgresSettings;
import com.avast.bc.sharding.global.GlobalShardOnlyShardingService;

/**
 * Sharding in which all data lives in one global shard with one database.
 */
public class GlobalShardingFactory {

    public GlobalShardOnlyShardingService globalShardOnlyShardingService(GlobalShardingBeanSettings shardingSettings,
                                                                         PostgresSettings postgresSettings) {
        return new GlobalShardOnlyShardingService(shardingSettings, postgresSettings);
    }
}

/*
 * Holds general sharding settings bound from the sharding prefix: a data center identifier and
 * size limits for two caches.
 */
package com.avast.bc.common.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "sharding")
public class ShardingSettings {

    /**
     * Has no default, so it stays null unless sharding.dataCenterId is configured.
     */
    private String dataCenterId;

    /**
     * Both cache limits default to 100,000. They are longs, so values above Integer.MAX_VALUE can
     * be bound.
     */
    private long shardingCacheMaxSize = 100_000L;
    private long contextVerifierCacheMaxSize = 100_000L;

    public String getDataCenterId() {
        return dataCenterId;
    }

    public void setDataCenterId(String dataCenterId) {
        this.dataCenterId = dataCenterId;
    }

    public long getShardingCacheMaxSize() {
        return shardingCacheMaxSize;
    }

    public void setShardingCacheMaxSize(long shardingCacheMaxSize) {
        this.shardingCacheMaxSize = shardingCacheMaxSize;
    }

    public long getContextVerifierCacheMaxSize() {
        return contextVerifierCacheMaxSize;
    }

    public void setContextVerifierCacheMaxSize(long contextVerifierCacheMaxSize) {
        this.contextVerifierCacheMaxSize = contextVerifierCacheMaxSize;
    }
}

/*
 * Builds the sharding beans when the "sharding-global" profile is active, using one
 * GlobalShardOnlyShardingService as the Sharding bean. The database, data-center and data-mapping
 * services are all derived from that Sharding bean. This profile keeps no Cassandra symmetric
 * keys: the query bean is a stub whose lookups return nothing and whose writes are dropped. The
 * global service is also used as the primary maintenance service.
 */
package com.avast.bc.config;

import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;
import com.avast.bc.common.config.settings.PostgresSettings;
import com.avast.bc.datastorage.cassandra.CassandraDatabaseQuery;
import com.avast.bc.sharding.DataCenterShardingService;
import com.avast.bc.sharding.DataMappingShardingService;
import com.avast.bc.sharding.DatabaseShardingService;
import com.avast.bc.sharding.Sharding;
import com.avast.bc.sharding.ShardingMaintenanceService;
import com.avast.bc.sharding.global.GlobalShardOnlyShardingService;
import com.google.protobuf.ByteString;

import java.util.Optional;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Profile("sharding-global")
@Configuration
public class GlobalShardingConfiguration {

    @Bean
    public Sharding globalShardOnlyShardingService(GlobalShardingBeanSettings shardingSettings, PostgresSettings postgresSettings) {
        // Both the global sharding settings and the Postgres settings go to the one service that
        // stands in for all shards.
        return new GlobalShardOnlyShardingService(shardingSettings, postgresSettings);
    }

    @Bean
    public DatabaseShardingService databaseShardingService(Sharding sharding) {
        return sharding.databaseShardingService();
    }

    @Bean
    public DataCenterShardingService dataCenterShardingService(Sharding sharding) {
        return sharding.dataCenterShardingService();
    }

    @Bean
    public DataMappingShardingService dataMappingShardingService(Sharding sharding) {
        return sharding.dataMappingShardingService();
    }

    @Bean
    public CassandraDatabaseQuery cassandraDatabaseQuery(Sharding sharding) {
        // Callers still get a CassandraDatabaseQuery, but findSymmetricKey always returns empty,
        // so a key inserted here is never found later.
        return new CassandraDatabaseQuery() {
            @Override
            public Optional<ByteString> findSymmetricKey(String clientId) {
                return Optional.empty();
            }

            @Override
            public void insertSymmetricKey(String clientId, ByteString symetricKey) {
                // do nothing
            }

            @Override
            public void insertSymmetricKey(ByteString clientId, ByteString symmetricKey) {
                // do nothing
            }

            @Override
            public void removeSymmetricKey(ByteString clientId) {
                // do nothing
            }
        };
    }


    @Primary
    @Bean
    public ShardingMaintenanceService shardingMaintenanceService(GlobalShardOnlyShardingService globalShardOnlyShardingService) {
        return globalShardOnlyShardingService;
    }
}

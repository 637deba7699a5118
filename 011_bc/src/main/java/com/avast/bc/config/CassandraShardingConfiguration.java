/*
 * Active only under the sharding-cassandra profile. It builds a single CassandraSharding through a
 * factory and derives the other sharding beans from it, mostly by casting. The container calls
 * start after creating the sharding and shutdown when the context closes. Beans that take the
 * sharding as a parameter therefore receive it already started when they read its Cassandra client
 * session. Each cast assumes a particular concrete type, so a different implementation fails with
 * ClassCastException while the context starts.
 */
package com.avast.bc.config;

import com.avast.bc.datastorage.cassandra.CassandraDatabaseQuery;
import com.avast.bc.datastorage.cassandra.CassandraDatabaseQueryImpl;
import com.avast.bc.sharding.DataCenterShardingService;
import com.avast.bc.sharding.DatabaseShardingService;
import com.avast.bc.sharding.Sharding;
import com.avast.bc.sharding.ShardingMaintenanceService;
import com.avast.bc.sharding.cassandra.CassandraSharding;
import com.avast.bc.sharding.cassandra.CoreCassandraShardingService;
import com.avast.bc.sharding.cassandra.util.CassandraClient;
import com.avast.business.persistence.sharding.config.CassandraShardingFactory;
import com.avast.bc.common.config.settings.CassandraSettings;
import com.avast.bc.common.config.settings.PostgresSettings;
import com.avast.bc.common.config.settings.ShardingSettings;
import com.datastax.driver.core.Session;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Profile("sharding-cassandra")
@Configuration
public class CassandraShardingConfiguration {

    /**
     * start and shutdown are the lifecycle methods called by the container; the factory only
     * constructs the object.
     */
    @Bean(initMethod = "start", destroyMethod = "shutdown")
    public CassandraSharding cassandraSharding(CassandraSettings cassandraSettings, PostgresSettings postgresSettings,
            ShardingSettings shardingSettings) {
        return new CassandraShardingFactory().cassandraSharding(cassandraSettings, postgresSettings, shardingSettings);
    }

    @Bean
    public CoreCassandraShardingService coreCassandraShardingService(Sharding sharding) {
        // Assumes that the data-mapping service returned by the sharding is a
        // CoreCassandraShardingService.
        return (CoreCassandraShardingService) sharding.dataMappingShardingService();
    }

    @Bean
    public DatabaseShardingService databaseShardingService(Sharding sharding) {
        return sharding.databaseShardingService();
    }

    @Bean
    public CassandraDatabaseQuery cassandraDatabaseQuery(Sharding sharding) {
        // Assumes that the injected Sharding is the CassandraSharding bean declared above.
        CassandraSharding cassandraSharding = (CassandraSharding)sharding;
        CassandraClient client = cassandraSharding.getCassandraClient();
        return new CassandraDatabaseQueryImpl(client.getSession());
    }

    @Bean
    @Primary
    public ShardingMaintenanceService shardingMaintenanceService(DataCenterShardingService dataCenterShardingService) {
        return (ShardingMaintenanceService) dataCenterShardingService;
    }

    @Bean
    Session cassandraSession(CassandraSharding sharding) {
        CassandraClient cassandraClient = sharding.getCassandraClient();
        return cassandraClient.getSession();
    }

}

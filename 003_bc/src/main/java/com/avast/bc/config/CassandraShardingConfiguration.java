/*
 * Builds the sharding beans when the "sharding-cassandra" profile is active. A Cassandra cluster
 * builder is assembled from the Cassandra settings, with SSL added when enabled, and then handed
 * to the CassandraSharding builder along with the Postgres credentials and the data-center
 * settings. The database, data-center and data-mapping sharding services and the Cassandra query
 * object are all taken from that one sharding bean, so they share its client and session. The
 * maintenance service reuses the data-center service object rather than creating a new one.
 */
package com.avast.bc.config;

import com.avast.bc.common.config.settings.PostgresSettings;
import com.avast.bc.common.config.settings.ShardingSettings;
import com.avast.bc.config.settings.BusinessConsoleCassandraSettings;
import com.avast.bc.datastorage.cassandra.CassandraDatabaseQuery;
import com.avast.bc.datastorage.cassandra.CassandraDatabaseQueryImpl;
import com.avast.bc.sharding.DataCenterShardingService;
import com.avast.bc.sharding.DataMappingShardingService;
import com.avast.bc.sharding.DatabaseShardingService;
import com.avast.bc.sharding.Sharding;
import com.avast.bc.sharding.ShardingMaintenanceService;
import com.avast.bc.sharding.cassandra.CassandraSharding;
import com.avast.bc.sharding.cassandra.util.CassandraClient;
import com.avast.bc.sharding.cassandra.util.SSLSupport;
import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.SSLOptions;

import javax.net.ssl.SSLContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Profile("sharding-cassandra")
@Configuration
public class CassandraShardingConfiguration {

    /**
     * Spring calls start after the bean is built and shutdown when the context closes, so the
     * sharding bean's lifecycle follows the application context.
     */
    @Bean(initMethod = "start", destroyMethod = "shutdown")
    public CassandraSharding cassandraSharding(BusinessConsoleCassandraSettings cassandraSettings,
                                               PostgresSettings postgresSettings, ShardingSettings shardingSettings) {
        Cluster.Builder clusterBuilder = new Cluster.Builder()
                .addContactPoints(cassandraSettings.getContactPoints().split(","))
                .withCredentials(cassandraSettings.getDbUsername(), cassandraSettings.getDbPassword());
        // SSL is added only when the settings enable it; otherwise the cluster builder gets no SSL
        // options.
        if (cassandraSettings.useSsl()) {
            SSLContext sslContext;
            // With a truststore path the context is built from that store, and a missing
            // truststore password is passed on as null.
            if (cassandraSettings.getTrustStorePath().isPresent()) {
                sslContext = SSLSupport.sslContext(cassandraSettings.getTrustStorePath().get(),
                        cassandraSettings.getTrustStorePassword().orElse(null));
            } else {
                sslContext = SSLSupport.sslContext();
            }
            clusterBuilder.withSSL(new SSLOptions(sslContext, SSLOptions.DEFAULT_SSL_CIPHER_SUITES));
        }
        // The cache size from the sharding settings caps the cache that this builder sets up.
        CassandraSharding cassandraSharding = CassandraSharding.newSharding()
                .databaseCredentials(postgresSettings.getDbUsername(), postgresSettings.getDbPassword())
                .onClusters(clusterBuilder)
                .usedOnDataCenter(shardingSettings.getDataCenterId())
                .keyspace(cassandraSettings.getKeyspace())
                .lazyConnect(cassandraSettings.isLazyConnect())
                .cachedWithMaxSize(shardingSettings.getShardingCacheMaxSize()).get();
        return cassandraSharding;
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
        // The cast works only while the injected Sharding is the CassandraSharding built above,
        // which holds the Cassandra client.
        CassandraSharding cassandraSharding = (CassandraSharding) sharding;
        CassandraClient client = cassandraSharding.getCassandraClient();
        return new CassandraDatabaseQueryImpl(client.getSession());
    }

    @Primary
    @Bean
    public ShardingMaintenanceService shardingMaintenanceService(DataCenterShardingService dataCenterShardingService) {
        // The cast requires the data-center service object to also implement
        // ShardingMaintenanceService, and @Primary makes this bean win over any other maintenance
        // service bean.
        return (ShardingMaintenanceService) dataCenterShardingService;
    }
}

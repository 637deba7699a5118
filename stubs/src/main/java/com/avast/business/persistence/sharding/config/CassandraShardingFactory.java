// Small replacement written for this project: builds the sharding whose shard map is kept in Cassandra.
package com.avast.business.persistence.sharding.config;

import com.avast.bc.common.config.settings.CassandraSettings;
import com.avast.bc.common.config.settings.PostgresSettings;
import com.avast.bc.common.config.settings.ShardingSettings;
import com.avast.bc.sharding.cassandra.CassandraSharding;
import com.avast.bc.sharding.cassandra.util.SSLSupport;
import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.RemoteEndpointAwareJdkSSLOptions;

import java.util.Arrays;

/**
 * Sharding whose mapping of shards to data centers and databases is kept in Cassandra; the
 * databases are reached with the PostgreSQL credentials of the settings.
 */
public class CassandraShardingFactory {

    public CassandraSharding cassandraSharding(CassandraSettings cassandraSettings, PostgresSettings postgresSettings,
                                               ShardingSettings shardingSettings) {
        String[] contactPoints = Arrays.stream(cassandraSettings.getContactPoints().split(","))
                .map(String::trim)
                .filter(point -> !point.isEmpty())
                .toArray(String[]::new);
        Cluster.Builder clusterBuilder = Cluster.builder()
                .addContactPoints(contactPoints)
                .withCredentials(cassandraSettings.getDbUsername(), cassandraSettings.getDbPassword());
        if (cassandraSettings.useSsl()) {
            clusterBuilder.withSSL(RemoteEndpointAwareJdkSSLOptions.builder()
                    .withSSLContext(cassandraSettings.getTrustStorePath().isPresent()
                            ? SSLSupport.sslContext(cassandraSettings.getTrustStorePath().get(),
                                    cassandraSettings.getTrustStorePassword().orElse(null))
                            : SSLSupport.sslContext())
                    .build());
        }
        return CassandraSharding.newSharding()
                .keyspace(cassandraSettings.getKeyspace())
                .onClusters(clusterBuilder)
                .usedOnDataCenter(shardingSettings.getDataCenterId())
                .databaseCredentials(postgresSettings.getDbUsername(), postgresSettings.getDbPassword())
                .lazyConnect(cassandraSettings.isLazyConnect())
                .cachedWithMaxSize(shardingSettings.getShardingCacheMaxSize())
                .get();
    }
}

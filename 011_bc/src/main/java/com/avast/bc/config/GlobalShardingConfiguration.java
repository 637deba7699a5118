/*
 * Active only under the sharding-global profile. It supplies a global-shard-only sharding service,
 * built by a factory from the sharding and Postgres settings. It also supplies a
 * CassandraDatabaseQuery that keeps nothing: every lookup returns empty, and every insert or
 * removal does nothing. Under this profile, any code that reads a symmetric key after storing one
 * still finds it missing.
 */
package com.avast.bc.config;

import com.avast.bc.datastorage.cassandra.CassandraDatabaseQuery;
import com.avast.bc.sharding.Sharding;
import com.avast.bc.sharding.global.GlobalShardOnlyShardingService;
import com.avast.business.persistence.sharding.config.GlobalShardingFactory;
import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;
import com.avast.bc.common.config.settings.PostgresSettings;
import com.google.protobuf.ByteString;

import java.util.Optional;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Profile("sharding-global")
@Configuration
public class GlobalShardingConfiguration {

    @Bean
    public GlobalShardOnlyShardingService globalShardOnlyShardingService(GlobalShardingBeanSettings shardingSettings, PostgresSettings postgresSettings) {
        return new GlobalShardingFactory().globalShardOnlyShardingService(shardingSettings, postgresSettings);
    }

    @Bean
    public CassandraDatabaseQuery cassandraDatabaseQuery(Sharding sharding) {
        // no-op implementation: symmetric keys are not stored with global sharding
        return new CassandraDatabaseQuery() {
            @Override
            public Optional<ByteString> findSymmetricKey(String licenseId) {
                // Returns empty for any license id, including one just passed to an insert method.
                return Optional.empty();
            }

            // Both insert overloads discard their arguments, whether the license is given as a
            // String or as a ByteString.
            @Override
            public void insertSymmetricKey(String licenseKey, ByteString symetricKey) {

            }

            @Override
            public void insertSymmetricKey(ByteString licenseId, ByteString symmetricKey) {

            }

            @Override
            public void removeSymmetricKey(ByteString licenseId) {

            }
        };
    }

}

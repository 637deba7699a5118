// Small replacement written for this project: migrates the databases at start and tells the listeners they are ready.
package com.avast.business.persistence.sharding.impl;

import com.avast.bc.common.config.settings.PostgresSettings;
import com.avast.bc.sharding.global.GlobalShardingSettings;
import com.avast.bc.sharding.model.DatabaseNode;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.persistence.mybatis.transaction.ShardDatabases;
import com.avast.business.persistence.sharding.dbmigration.FlywayFactory;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.flywaydb.core.Flyway;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.SmartLifecycle;

/**
 * When the application context starts, before the other lifecycle beans (which read the
 * databases): migrates the schema of every database of this data center with Flyway (or only
 * checks it, as the settings say), then calls every {@link DatabaseInitializedListener} in the
 * execution context of the global shard (the services they call read the company group from it).
 */
@Named
public class DatabaseBootstrap implements SmartLifecycle {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseBootstrap.class);

    private final ShardDatabases shardDatabases;
    private final FlywayFactory flywayFactory;
    private final PostgresSettings postgresSettings;
    private final List<DatabaseInitializedListener> listeners;
    private final GlobalShardingSettings globalShardingSettings;
    private volatile boolean initialized;

    @Inject
    public DatabaseBootstrap(ShardDatabases shardDatabases, FlywayFactory flywayFactory, PostgresSettings postgresSettings,
                             List<DatabaseInitializedListener> listeners, GlobalShardingSettings globalShardingSettings) {
        this.shardDatabases = shardDatabases;
        this.flywayFactory = flywayFactory;
        this.postgresSettings = postgresSettings;
        this.listeners = listeners;
        this.globalShardingSettings = globalShardingSettings;
    }

    @Override
    public synchronized void start() {
        if (initialized) {
            return;
        }
        for (DatabaseNode databaseNode : shardDatabases.localDatabaseNodes()) {
            Flyway flyway = flywayFactory.get(databaseNode.getDbUrl(), databaseNode.getUsername(), databaseNode.getPassword());
            if (postgresSettings.isAutoMigrationOnStart()) {
                LOGGER.info("Migrating schema of database [{}].", databaseNode.getId());
                flyway.migrate();
            } else if (postgresSettings.isCheckSchemaVersionOnStart()) {
                LOGGER.info("Checking schema of database [{}].", databaseNode.getId());
                flyway.validate();
            }
        }
        initialized = true;
        ExecutionEnvironment.inExecutionContext(new ShardExecutionContextImpl<>(globalShardingSettings.shardContext())).run(() -> {
            for (DatabaseInitializedListener listener : listeners) {
                listener.onInitialized();
            }
        });
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isRunning() {
        return initialized;
    }

    @Override
    public int getPhase() {
        return Integer.MIN_VALUE;
    }
}

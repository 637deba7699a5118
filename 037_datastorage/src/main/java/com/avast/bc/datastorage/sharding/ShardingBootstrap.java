/*
 * Runs a schema step for the shards when the Spring context is refreshed. It hands ShardManager a
 * ShardInitializer lambda, which receives a shard's node and session factory. The FLYWAY_DB toggle
 * chooses between the migration module (DbSchema) and the in-app DbVersionValidator, and any
 * failure is rethrown as BusinessConsoleException.
 */
package com.avast.bc.datastorage.sharding;

import com.avast.bc.common.config.settings.PostgresSettings;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.datastorage.dbmigration.DbSchema;
import com.avast.bc.datastorage.util.DbVersionValidator;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.sharding.model.DatabaseNode;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.TransactionIsolationLevel;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.Ordered;

/**
 * Lets the ShardManager initialize the shards once the application context has been refreshed,
 * checking or migrating the schema of each shard.
 */
@Named
public class ShardingBootstrap implements ApplicationListener<ContextRefreshedEvent>, Ordered {
    private final ShardManager shardManager;
    private final DbVersionValidator dbVersionValidator;
    private final PostgresSettings postgresSettings;
    private final DbSchema dbSchema;

    @Inject
    public ShardingBootstrap(ShardManager shardManager, DbVersionValidator dbVersionValidator, PostgresSettings postgresSettings, DbSchema dbSchema) {
        this.shardManager = shardManager;
        this.dbVersionValidator = dbVersionValidator;
        this.postgresSettings = postgresSettings;
        this.dbSchema = dbSchema;
    }

    @Override
    public void onApplicationEvent(final ContextRefreshedEvent event) {
        // There is no guard against repeats: every ContextRefreshedEvent delivered, one per
        // context refresh, runs the whole initialization again.
        onStart();
    }

    public void onStart() {
        try {
            shardManager.initializeShards((DatabaseNode databaseNode, SqlSessionFactory sqlSessionFactory) -> {
                // The toggle is read inside the callback, so it is checked again for each shard
                // initialized.
                if (BusinessConsoleFeature.FLYWAY_DB.isActive()) {
                    checkDbVersionOrUpdateUsingFlyway(databaseNode);
                } else {
                    checkDbVersionUsingOldWay(databaseNode, sqlSessionFactory);
                }
            });
        } catch (Exception e) {
            // Wraps both the checked exceptions that initializeShards declares and runtime
            // failures from the callback, so startup sees one exception type.
            throw new BusinessConsoleException("Error occurred during Sharding initialization", e);
        }
    }

    /**
     * Call the appropriate method in dbMigration module.
     *
     * @param databaseNode
     */
    private void checkDbVersionOrUpdateUsingFlyway(DatabaseNode databaseNode) {
        // Auto-migration takes precedence over a plain version check; with both settings off, this
        // branch does nothing for the shard.
        if (postgresSettings.isAutoMigrationOnStart()) {
            dbSchema.initializeSchema(databaseNode);
        } else if (postgresSettings.isCheckSchemaVersionOnStart()) {
            dbSchema.checkSchema(databaseNode);
        }
    }

    /**
     * Call old in-app schema check.
     *
     * @param databaseNode
     * @param sqlSessionFactory
     */
    private void checkDbVersionUsingOldWay(DatabaseNode databaseNode, SqlSessionFactory sqlSessionFactory) {
        // Opens a SIMPLE executor at READ_COMMITTED; try-with-resources closes the session even
        // when validate throws.
        try (SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE, TransactionIsolationLevel.READ_COMMITTED)) {
            dbVersionValidator.validate(databaseNode.getId().toString(), sqlSession);
        }
    }

    @Override
    public int getOrder() {
        // Spring sorts Ordered listeners by ascending value, so for the same event this runs after
        // listeners with lower orders.
        return 1;
    }
}

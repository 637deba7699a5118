/*
 * Checks the databases of this data center and reports one sub-status for each step. It first asks
 * the sharding service for the data center's database nodes and records whether that lookup
 * succeeded. It then checks the schema version of every node found, either through the schema
 * checker or through a version validator run over a new SQL session; a feature toggle picks which.
 * Failures are not thrown: each one becomes a failed sub-status holding the exception message, so
 * a bad node does not stop the checks of the others.
 */
package com.avast.bc.service.healthcheck.impl;

import com.avast.bc.common.config.settings.ShardingSettings;
import com.avast.bc.datastorage.dbmigration.DbSchema;
import com.avast.bc.datastorage.sharding.ShardManager;
import com.avast.bc.datastorage.util.DbVersionValidator;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.service.healthcheck.model.SubHealthStatus;
import com.avast.bc.sharding.DatabaseShardingService;
import com.avast.bc.sharding.model.DatabaseNode;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.TransactionIsolationLevel;

@Named
public class DatabaseHealthCheckImpl implements DatabaseHealthCheck {

    private final ShardManager shardManager;
    private final DbVersionValidator dbVersionValidator;
    private final DbSchema dbSchema;
    private final DatabaseShardingService databaseShardingService;
    private final ShardingSettings shardingSettings;

    @Inject
    public DatabaseHealthCheckImpl(ShardManager shardManager, DbVersionValidator dbVersionValidator, DbSchema dbSchema, DatabaseShardingService databaseShardingService, ShardingSettings shardingSettings) {
        this.shardManager = shardManager;
        this.dbVersionValidator = dbVersionValidator;
        this.dbSchema = dbSchema;
        this.databaseShardingService = databaseShardingService;
        this.shardingSettings = shardingSettings;
    }

    @Override
    public List<SubHealthStatus> check() {
        List<SubHealthStatus> subHealthStatuses = Lists.newArrayList();

        // Starts empty, so a failed lookup leaves nothing to loop over and the report then holds
        // only the failed lookup entry.
        List<DatabaseNode> databaseNodes = Lists.newArrayList();
        try {
            databaseNodes = databaseShardingService.lookupDatabasesByDataCenter(shardingSettings.getDataCenterId());
            subHealthStatuses.add(SubHealthStatus.newSucceedCassandraLookup());
        } catch (Exception e) {
            subHealthStatuses.add(SubHealthStatus.newFailedCassandraLookup(e.getMessage()));
        }

        // Example: if nodes 1 and 2 are found and node 2 fails validation, the result has three
        // entries: lookup success, postgres-[1] success, and postgres-[2] failed with the
        // exception message.
        for (DatabaseNode databaseNode : databaseNodes) {
            String databaseId = databaseNode.getId().toString();
            try {
                // Both paths report a bad version only by throwing; returning normally counts the
                // node as healthy.
                if (BusinessConsoleFeature.FLYWAY_DB.isActive()) {
                    checkDbVersionUsingFlyway(databaseNode);
                } else {
                    checkDbVersionUsingOldWay(databaseNode, databaseId);
                }
                subHealthStatuses.add(SubHealthStatus.newSucceedPostgres(databaseId));
            } catch (Exception e) {
                subHealthStatuses.add(SubHealthStatus.newFailedPostgres(databaseId, e.getMessage()));
            }
        }
        return subHealthStatuses;
    }

    private void checkDbVersionUsingOldWay(DatabaseNode databaseNode, String databaseId) {
        SqlSessionFactory sqlSessionFactory = shardManager.shardLookup(databaseNode);
        // try-with-resources closes the session even when validation throws, so a failing check
        // holds no session open.
        try (SqlSession sqlSession = createSqlSession(sqlSessionFactory)) {
            dbVersionValidator.validate(databaseId, sqlSession);
        }
    }

    private void checkDbVersionUsingFlyway(DatabaseNode databaseNode) {
        dbSchema.checkSchema(databaseNode);
    }

    private SqlSession createSqlSession(SqlSessionFactory sqlSessionFactory) {
        // Opens the session with the simple executor type and read-committed isolation for the
        // validator to use.
        return sqlSessionFactory.openSession(ExecutorType.SIMPLE, TransactionIsolationLevel.READ_COMMITTED);
    }
}

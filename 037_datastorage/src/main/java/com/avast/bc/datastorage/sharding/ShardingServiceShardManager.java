/*
 * Hands out MyBatis session factories for database shards, building one per database node on first
 * use and caching it. Node lists come from the sharding service for the configured data center, or
 * one node is resolved from a shard context. Every lookup goes through the shared cache, so
 * DbShardLoader builds a node's factory only on a miss. init runs as the post-construct hook and
 * must run before any call, because the cache field stays null until then.
 */
package com.avast.bc.datastorage.sharding;

import com.avast.bc.common.ShardType;
import com.avast.bc.common.config.settings.ShardingSettings;
import com.avast.bc.common.exception.ShardingException;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.sharding.DatabaseShardingService;
import com.avast.bc.sharding.model.DatabaseNode;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ShardingServiceShardManager implements ShardManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShardingServiceShardManager.class);

    private final ShardingSettings shardingSettings;
    private final MyBatisConfiguration myBatisConfiguration;
    private final DatabaseShardingService databaseShardingService;
    /**
     * Built with no size or expiry limit, so a loaded factory stays for the life of this object.
     */
    private Cache<DatabaseNode, SqlSessionFactory> dbShards;

    @Inject
    public ShardingServiceShardManager(ShardingSettings shardingSettings, MyBatisConfiguration myBatisConfiguration, DatabaseShardingService databaseShardingService) {
        this.shardingSettings = shardingSettings;
        this.myBatisConfiguration = myBatisConfiguration;
        this.databaseShardingService = databaseShardingService;
    }

    @PostConstruct
    public void init() {
        buildCache();
    }

    private void buildCache() {
        dbShards = CacheBuilder
                .newBuilder()
                .build();
    }

    @Override
    public void initializeShards(ShardInitializer shardInitializer) throws Exception {
        // A failing loader surfaces as Guava's ExecutionException and escapes through the throws
        // clause. Nodes handled before the failure stay initialized.
        List<DatabaseNode> databaseNodes = databaseShardingService.lookupDatabasesByDataCenter(shardingSettings.getDataCenterId());

        for (DatabaseNode currentDatabaseNode : databaseNodes) {
            // On a repeat call, cached nodes reuse their factory, but initShard still runs for
            // every node.
            SqlSessionFactory sqlSessionFactory = dbShards.get(currentDatabaseNode, new DbShardLoader(currentDatabaseNode));
            shardInitializer.initShard(currentDatabaseNode, sqlSessionFactory);
        }

    }

    @Override
    public SqlSessionFactory shardLookup(ShardType shardType, ShardContext shardContext) {
        // The shardType argument plays no part here; only the context picks the node.
        DatabaseNode databaseNode = databaseShardingService.lookupDatabase(shardContext);
        try {
            // Guava wraps a checked loader failure in ExecutionException, which is rethrown here
            // as an unchecked ShardingException.
            return dbShards.get(databaseNode, new DbShardLoader(databaseNode));
        } catch (ExecutionException e) {
            throw new ShardingException("ShardingService call failed during database lookup.", e);
        }
    }

    @Override
    public int updateInDataCenter(String query, Object param) {
        ArgumentAssertion.mustNotBeNull(query, "query");
        int updated = 0;

        List<DatabaseNode> databaseNodes = databaseShardingService.lookupDatabasesByDataCenter(shardingSettings.getDataCenterId());

        for (DatabaseNode node : databaseNodes) {
            // getIfPresent never loads, so a node in this data center that has not been cached yet
            // is skipped and adds nothing to the count.
            SqlSessionFactory sqlSessionFactory = dbShards.getIfPresent(node);
            if (sqlSessionFactory == null) continue;

            // openSession(true) uses auto-commit, so each node commits on its own. A failure on
            // one node is logged, the loop goes on, and earlier nodes keep their changes.
            try (final SqlSession sqlSession = sqlSessionFactory.openSession(true)) {
                updated += sqlSession.update(query, param);
            } catch (Exception e) {
                LOGGER.error("An error has occurred while executing query [{}].", query, e);
            }
        }

        // Sum over the reached nodes, or 0 when none are listed or cached; for example, 2 rows on
        // node A plus 3 on node B returns 5.
        return updated;
    }

    @Override
    public SqlSessionFactory shardLookup(DatabaseNode databaseNode) {
        try {
            return dbShards.get(databaseNode, new DbShardLoader(databaseNode));
        } catch (ExecutionException e) {
            throw new ShardingException(String.format("ShardingService call failed during database [%s] lookup.", databaseNode.getId()), e);
        }
    }

    /**
     * Used only on a cache miss. It builds a factory from the node's URL, credentials and a pool
     * name made from the node id.
     */
    private class DbShardLoader implements Callable<SqlSessionFactory> {
        private final DatabaseNode databaseNode;

        private DbShardLoader(DatabaseNode databaseNode) {
            this.databaseNode = databaseNode;
        }

        @Override
        public SqlSessionFactory call() throws Exception {
            SqlSessionFactory sqlSessionFactory = myBatisConfiguration.getSqlSessionFactory(
                    databaseNode.getDbUrl(),
                    databaseNode.getUsername(),
                    databaseNode.getPassword(),
                    ShardPoolName.newInstanceForShard(databaseNode.getId()));

            return sqlSessionFactory;
        }
    }
}

// Small replacement written for this project: the pooled data source, MyBatis and Spring transaction manager of each database.
package com.avast.business.persistence.mybatis.transaction;

import com.avast.bc.common.config.settings.ShardingSettings;
import com.avast.bc.datastorage.config.settings.DbConnectionPoolSettings;
import com.avast.bc.datastorage.config.settings.MyBatisSettings;
import com.avast.bc.sharding.DatabaseShardingService;
import com.avast.bc.sharding.model.DatabaseNode;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.persistence.core.DatabaseType;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.zaxxer.hikari.HikariDataSource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * The databases of the shards, as the sharding service names them: for each, a pooled data
 * source, a MyBatis session factory on it and a Spring transaction manager for it, made on first
 * use and closed with the application.
 */
@Named
public class ShardDatabases {

    private final DatabaseShardingService databaseShardingService;
    private final ShardingSettings shardingSettings;
    private final MyBatisConfiguration myBatisConfiguration;
    private final MyBatisSettings myBatisSettings;
    private final DbConnectionPoolSettings poolSettings;
    private final Map<String, Database> databases = new ConcurrentHashMap<>();

    @Inject
    public ShardDatabases(DatabaseShardingService databaseShardingService, ShardingSettings shardingSettings,
                          MyBatisConfiguration myBatisConfiguration, MyBatisSettings myBatisSettings,
                          DbConnectionPoolSettings poolSettings) {
        this.databaseShardingService = databaseShardingService;
        this.shardingSettings = shardingSettings;
        this.myBatisConfiguration = myBatisConfiguration;
        this.myBatisSettings = myBatisSettings;
        this.poolSettings = poolSettings;
    }

    /**
     * The database of the shard, or the only database of this data center when no shard is given.
     */
    public Database lookup(ShardContext<?> shardContext) {
        DatabaseNode databaseNode;
        if (shardContext != null) {
            databaseNode = databaseShardingService.lookupDatabase(shardContext);
            if (databaseNode == null) {
                throw new IllegalStateException(String.format("No database for shard context [%s].", shardContext.getValueAsString()));
            }
        } else {
            List<DatabaseNode> nodes = localDatabaseNodes();
            if (nodes.size() != 1) {
                throw new IllegalStateException(String.format(
                        "No shard execution context and [%d] databases in data center [%s], cannot choose one.",
                        nodes.size(), shardingSettings.getDataCenterId()));
            }
            databaseNode = nodes.get(0);
        }
        return get(databaseNode);
    }

    /**
     * The databases of this data center.
     */
    public List<DatabaseNode> localDatabaseNodes() {
        return databaseShardingService.lookupDatabasesByDataCenter(shardingSettings.getDataCenterId());
    }

    public Database get(DatabaseNode databaseNode) {
        return databases.computeIfAbsent(String.valueOf(databaseNode.getId()), id -> open(databaseNode));
    }

    private Database open(DatabaseNode databaseNode) {
        HikariDataSource dataSource = new HikariDataSource();
        dataSource.setPoolName("shard-" + databaseNode.getId());
        dataSource.setDriverClassName(myBatisSettings.getDbDriver());
        dataSource.setJdbcUrl(DatabaseType.POSTGRES.getJdbcUrl(databaseNode.getDbUrl()));
        dataSource.setUsername(databaseNode.getUsername());
        dataSource.setPassword(databaseNode.getPassword());
        dataSource.setMaximumPoolSize(poolSettings.getMaximumActiveConnections());
        // Connections are opened as they are needed, up to the maximum; a few (the acquire increment)
        // are kept ready, and idle ones above those are closed after the idle time. (Hikari's
        // minimum idle is a floor it fills at once, so the maximum idle count is no value for it.)
        dataSource.setMinimumIdle(Math.min(poolSettings.getAcquireIncrement(), poolSettings.getMaximumActiveConnections()));
        dataSource.setConnectionTimeout(Math.max(250L, poolSettings.getMaximumCheckoutTimeMillis()));
        dataSource.setIdleTimeout(poolSettings.getMaximumConnectionIdleTimeMillis());
        SqlSessionFactory sqlSessionFactory = myBatisConfiguration.getSqlSessionFactory("shard-" + databaseNode.getId(), dataSource);
        return new Database(databaseNode, dataSource, sqlSessionFactory, new DataSourceTransactionManager(dataSource));
    }

    @PreDestroy
    public void close() {
        databases.values().forEach(database -> database.dataSource.close());
        databases.clear();
    }

    /**
     * One database with its pool, session factory and transaction manager.
     */
    public static final class Database {
        private final DatabaseNode databaseNode;
        private final HikariDataSource dataSource;
        private final SqlSessionFactory sqlSessionFactory;
        private final DataSourceTransactionManager transactionManager;

        private Database(DatabaseNode databaseNode, HikariDataSource dataSource, SqlSessionFactory sqlSessionFactory,
                         DataSourceTransactionManager transactionManager) {
            this.databaseNode = databaseNode;
            this.dataSource = dataSource;
            this.sqlSessionFactory = sqlSessionFactory;
            this.transactionManager = transactionManager;
        }

        public DatabaseNode getDatabaseNode() {
            return databaseNode;
        }

        public HikariDataSource getDataSource() {
            return dataSource;
        }

        public SqlSessionFactory getSqlSessionFactory() {
            return sqlSessionFactory;
        }

        public DataSourceTransactionManager getTransactionManager() {
            return transactionManager;
        }
    }
}

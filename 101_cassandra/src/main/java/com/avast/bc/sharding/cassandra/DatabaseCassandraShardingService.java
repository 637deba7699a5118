/*
 * Answers which database node holds the data for a shard context or for a data center. Each
 * DatabaseNode is built from a Shard and carries the configured database username and password.
 */
package com.avast.bc.sharding.cassandra;

import com.avast.bc.sharding.DatabaseShardingService;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;
import com.avast.bc.sharding.cassandra.dao.model.Shard;
import com.avast.bc.sharding.model.DatabaseNode;
import com.avast.bc.sharding.model.ShardContext;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseCassandraShardingService extends AbstractCassandraShardingService implements DatabaseShardingService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseCassandraShardingService.class);

	private String dbUsername;

	private String dbPassword;

	public DatabaseCassandraShardingService(String dbUsername, String dbPassword, DaoManager daoManager, long maxCacheSize) {
		super(daoManager, maxCacheSize);
		this.dbUsername = dbUsername;
		this.dbPassword = dbPassword;
	}

	@Override
	public DatabaseNode lookupDatabase(ShardContext shardContext) {
		// Throws ShardedItemNotFound or ShardingException from the shared base lookup when the
		// context or its shard is unknown.
		Shard shard = getShardByShardContext(shardContext);
		return shard.asDatabaseNode(dbUsername, dbPassword);
	}

	@Override
	public List<DatabaseNode> lookupDatabasesByDataCenter(String dataCenterId) {

		// Scans all shards and keeps those whose data center ID equals the argument. An unknown
		// data center yields an empty list and a warning rather than an exception.
		List<Shard> allShards = shardDao.getAll();

		List<DatabaseNode> dataCenterDBs = new ArrayList<>();

		for (Shard currentShard : allShards) {
			if (currentShard.getDataCenterId().equals(dataCenterId)) {
				DatabaseNode currentDatabaseNode = currentShard.asDatabaseNode(dbUsername, dbPassword);
				dataCenterDBs.add(currentDatabaseNode);
			}
		}

		if (dataCenterDBs.isEmpty()) {
			LOGGER.warn("No DatabaseNode was found in Data Center [{}].", dataCenterId);
		}
		return dataCenterDBs;
	}
}

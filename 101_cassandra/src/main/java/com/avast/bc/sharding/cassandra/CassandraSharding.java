/*
 * Wires the Cassandra sharding stack from a builder. The constructor creates one CassandraClient
 * and one DaoManager, and both are shared by a database service and a core service. The core
 * service answers three of the Sharding accessors, so data-center, data-mapping and maintenance
 * calls all reach the same instance. start and shutdown only forward to the client.
 */
package com.avast.bc.sharding.cassandra;

import com.avast.bc.sharding.DataCenterShardingService;
import com.avast.bc.sharding.DataMappingShardingService;
import com.avast.bc.sharding.DatabaseShardingService;
import com.avast.bc.sharding.Sharding;
import com.avast.bc.sharding.ShardingMaintenanceService;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;
import com.avast.bc.sharding.cassandra.util.CassandraClient;

public final class CassandraSharding implements Sharding {

	public static CassandraShardingBuilder newSharding() {
		return new CassandraShardingBuilder();
	}

	private final CassandraShardingBuilder builder;

	private final CassandraClient client;

	private final DatabaseCassandraShardingService databaseShardingService;

	private final CoreCassandraShardingService coreShardingService;

	/**
	 * Package-private, so instances come through CassandraShardingBuilder.get. The builder's
	 * values are copied into the client and the two services here, at construction time.
	 */
	CassandraSharding(CassandraShardingBuilder builder) {
		this.builder = builder;
		client = new CassandraClient(builder.keyspace, builder.clusterBuilder, builder.lazyConnect);

		DaoManager daoManager = new DaoManager(client);

		databaseShardingService = new DatabaseCassandraShardingService(builder.dbUsername, builder.dbPassword,
				daoManager, builder.maxCacheSize);

		coreShardingService = new CoreCassandraShardingService(builder.dataCenterId, builder.dataLocationResolver,
				builder.shardSelector, daoManager, builder.maxCacheSize);
	}

	@Override
	public void start() {
		client.onStart();
	}

	@Override
	public DatabaseShardingService databaseShardingService() {
		return databaseShardingService;
	}

	@Override
	public DataCenterShardingService dataCenterShardingService() {
		return coreShardingService;
	}

	@Override
	public DataMappingShardingService dataMappingShardingService() {
		return coreShardingService;
	}

	@Override
	public ShardingMaintenanceService shardingMaintenanceService() {
		return coreShardingService;
	}

	@Override
	public void shutdown() {
		client.onShutdown();
	}

	public CassandraClient getCassandraClient() {
		return client;
	}

}

/*
 * Collects the settings for a CassandraSharding through fluent setters that each return this; get
 * then builds the sharding from whatever has been set. Fields are package-private so the
 * CassandraSharding constructor can read them directly. By default, shard selection is round-robin
 * and the location resolver is local-data-center-only. Until set, lazyConnect is false,
 * maxCacheSize is zero, and the strings and cluster builder are null.
 */
package com.avast.bc.sharding.cassandra;

import com.avast.bc.sharding.cassandra.location.DataLocationResolver;
import com.avast.bc.sharding.cassandra.location.LocalDSOnlyDataLocationResolver;
import com.avast.bc.sharding.cassandra.shardselector.FullyRandomShardSelector;
import com.avast.bc.sharding.cassandra.shardselector.RoundRobinShardSelector;
import com.avast.bc.sharding.cassandra.shardselector.ShardSelector;
import com.datastax.driver.core.Cluster;

public final class CassandraShardingBuilder {

	String keyspace;

	String dataCenterId;

	String dbUsername;

	String dbPassword;

	Cluster.Builder clusterBuilder;

	ShardSelector shardSelector;
	
	DataLocationResolver dataLocationResolver;
	
	boolean lazyConnect;
	
	long maxCacheSize;

	/**
	 * Sets the two non-null defaults. Later calls to the with... methods overwrite them, and the
	 * last call wins.
	 */
	public CassandraShardingBuilder() {
		dataLocationResolver = new LocalDSOnlyDataLocationResolver();
		shardSelector = new RoundRobinShardSelector();
	}
	
	public CassandraShardingBuilder keyspace(String keyspace) {
		this.keyspace = keyspace;
		return this;
	}

	public CassandraShardingBuilder onClusters(Cluster.Builder builder) {
		this.clusterBuilder = builder;
		return this;
	}

	public CassandraShardingBuilder withRoundRobinShardSelector() {
		this.shardSelector = new RoundRobinShardSelector();
		return this;
	}

	public CassandraShardingBuilder usedOnDataCenter(String dataCenterId) {
		this.dataCenterId = dataCenterId;
		return this;
	}

	public CassandraShardingBuilder databaseCredentials(String username, String password) {
		this.dbUsername = username;
		this.dbPassword = password;
		return this;
	}

	public CassandraShardingBuilder withFullyRandomShardSelector() {
		this.shardSelector = new FullyRandomShardSelector();
		return this;
	}
	
	public CassandraShardingBuilder withShardSelector(ShardSelector selector) {
		this.shardSelector = selector;
		return this;
	}

	/**
	 * Uses {@link LocalDSOnlyDataLocationResolver}. This is the default if
	 * {@link #withDataLocationResolver(DataLocationResolver)} is not used.
	 */
	public CassandraShardingBuilder withLocalDataCenterOnlyDataLocationResolver() {
		this.dataLocationResolver = new LocalDSOnlyDataLocationResolver();
		return this;
	}

	public CassandraShardingBuilder withDataLocationResolver(DataLocationResolver resolver) {
		this.dataLocationResolver = resolver;
		return this;
	}

	public CassandraShardingBuilder lazyConnect(boolean lazy) {
		this.lazyConnect = lazy;
		return this;
	}
	
	/**
	 * Passed to every DAO built through newCachingInstance in both services.
	 */
	public CassandraShardingBuilder cachedWithMaxSize(long maxCacheSize) {
		this.maxCacheSize = maxCacheSize;
		return this;
	}

	/**
	 * Each call builds a new CassandraSharding with its own CassandraClient, so calling it twice
	 * gives two independent clients.
	 */
	public CassandraSharding get() {
		return new CassandraSharding(this);
	}
}

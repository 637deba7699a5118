/*
 * Shared base for the Cassandra sharding services. It resolves a shard context to its Shard record
 * in three steps: it converts the context bytes to a UUID, reads the sharded item stored under
 * that UUID, and then reads the shard named by the item's shard ID. Both DAOs are built through
 * newCachingInstance with the same maxCacheSize, and subclasses use them directly.
 */
package com.avast.bc.sharding.cassandra;

import com.avast.bc.sharding.ShardedItemNotFound;
import com.avast.bc.sharding.ShardingException;
import com.avast.bc.sharding.cassandra.dao.ShardDao;
import com.avast.bc.sharding.cassandra.dao.ShardedItemDao;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;
import com.avast.bc.sharding.cassandra.dao.model.Shard;
import com.avast.bc.sharding.cassandra.dao.model.ShardedItem;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.UUID;

public abstract class AbstractCassandraShardingService {

	private static final String ERROR_MSG_NO_SHARD_BY_ID = "No Shard found for given ID [%s]";

	protected ShardedItemDao shardedItemDao;
	
	protected ShardDao shardDao;

	AbstractCassandraShardingService(DaoManager daoManager, long maxCacheSize) {
		this.shardedItemDao = ShardedItemDao.newCachingInstance(daoManager, maxCacheSize);
		this.shardDao = ShardDao.newCachingInstance(daoManager, maxCacheSize);
	}
	
	/**
	 * Rejects null with an IllegalArgumentException from Guava Preconditions before any DAO call
	 * is made.
	 */
	protected void checkShardContext(ShardContext shardContext) {
		Preconditions.checkArgument(shardContext != null, "shardContext parameter must not be null.");
	}
	
	protected UUID shardContextToUUID(ShardContext shardContext) {
		ByteString shardContextValueBytes = shardContext.getValueAsBytes();
		return UUIDByteStringMapper.byteStringToUUID(shardContextValueBytes);
	}
	
	protected Shard getShardByShardContext(ShardContext shardContext) {
		UUID context = shardContextToUUID(shardContext);
		ShardedItem shardedItem = shardedItemDao.get(context);
		
		// A context with no sharded item is reported as ShardedItemNotFound. This is kept separate
		// from the ShardingException that getShardCheckExists raises when the item exists but its
		// shard record does not.
		if (shardedItem == null) {
			throw new ShardedItemNotFound(context);
		}
		
		String shardId = shardedItem.getShardId();
		return getShardCheckExists(shardId);
	}

	protected Shard getShardCheckExists(String shardId) {
		Shard shard = shardDao.get(shardId);
		if (shard == null) {
			throw new ShardingException(String.format(ERROR_MSG_NO_SHARD_BY_ID, shardId));
		}
		return shard;
	}
	
}

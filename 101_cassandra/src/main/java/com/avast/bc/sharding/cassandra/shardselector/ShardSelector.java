package com.avast.bc.sharding.cassandra.shardselector;

import com.avast.bc.sharding.cassandra.dao.model.Shard;

import java.util.List;

/**
 * A component for selecting the best shard for newly created data.
 *
 */
public interface ShardSelector {

	/**
	 * Determines shard in which to save the new data.
	 * 
	 * @param shards
	 *            Shards to choose from.
	 * @return Selected shard.
	 */
	Shard getShardForNewData(List<Shard> shards);
}

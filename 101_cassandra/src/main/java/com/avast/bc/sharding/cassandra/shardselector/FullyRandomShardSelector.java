package com.avast.bc.sharding.cassandra.shardselector;

import com.avast.bc.sharding.cassandra.dao.model.Shard;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.inject.Named;

/**
 * Selects the shard by using random number without bias.
 * Shard can be selected more then once in a row.
 * 
 * Example of shard order: [0, 0, 1, 0, 1, 1, 0, 1, 0, 2, 0, 1].
 * 
 * While it is completely random, the fairness is not guaranteed.
 *
 */
@Named
public class FullyRandomShardSelector implements ShardSelector {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Shard getShardForNewData(final List<Shard> shards) {
		// This only rejects a null or empty list; shards refusing data are filtered out below.
		Preconditions.checkArgument(shards != null && !shards.isEmpty(), "shards parameter must not be null or empty.");

		final List<Shard> freeShards = new ArrayList<>();
		for (final Shard currentShard : shards) {
			if (currentShard.acceptsData()) {
				freeShards.add(currentShard);
			}
		}

		// Sorting fixes which shard each index maps to.
		Collections.sort(freeShards);

		final Random random = new Random();
		// Each free shard has an equal chance, independent of earlier calls. If no shard accepts
		// data, nextInt(0) throws IllegalArgumentException.
		final int randomShard = random.nextInt(freeShards.size());

		return freeShards.get(randomShard);
	}
}

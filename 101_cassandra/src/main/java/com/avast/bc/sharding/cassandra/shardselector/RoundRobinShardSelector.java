/*
 * Picks a shard for new data by turning a counter shared across calls into an index over the
 * shards that accept data.
 */
package com.avast.bc.sharding.cassandra.shardselector;

import com.avast.bc.sharding.cassandra.dao.model.Shard;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Selects shard for new data by cycling through the sorted shards that accept data.
 * 
 * Example: [0, 1, 2, 0, 1, 2, 0, 1, 2].
 * 
 *
 */
public class RoundRobinShardSelector implements ShardSelector {

	/**
	 * Shared by every call on this instance. Its atomic increment gives concurrent callers
	 * distinct request numbers.
	 */
	private AtomicLong requestNumber = new AtomicLong(0L);

	@Override
	public Shard getShardForNewData(final List<Shard> shards) {
		Preconditions.checkArgument(shards != null && !shards.isEmpty(), "shards parameter must not be null or empty.");

		final List<Shard> freeShards = new ArrayList<>();
		for (final Shard currentShard : shards) {
			if (currentShard.acceptsData()) {
				freeShards.add(currentShard);
			}
		}

		// Sorting keeps each index pointing at the same shard whatever order the caller passes, so
		// the cycle stays stable.
		Collections.sort(freeShards);

		final long currentRequestNumber = requestNumber.getAndIncrement();
		// With counter 7 and three accepting shards, 7 % 3 gives index 1. If no shard accepts
		// data, dividing by zero throws ArithmeticException.
		final Long chosenShardNumber = currentRequestNumber % freeShards.size();

		return freeShards.get(chosenShardNumber.intValue());
	}

}

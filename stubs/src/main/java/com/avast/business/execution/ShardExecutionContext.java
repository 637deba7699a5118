// Small replacement written for this project: an execution context bound to one shard of the data.
package com.avast.business.execution;

import com.avast.bc.sharding.model.ShardContext;

/**
 * Context of work on the data of one shard.
 */
public interface ShardExecutionContext<T> extends ExecutionContext {

    ShardContext<T> getShardContext();
}

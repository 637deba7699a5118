/*
 * Runs tasks directly, with no execution context, shard binding or logging tags, behind the
 * parent's signatures.
 */
package com.avast.bc.common.transaction;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

import java.util.concurrent.Callable;

public class NoBeanExecutionContextExecutor extends ExecutionContextExecutor {

	@Override
	public User inExecutionContext(ShardContext<?> shardContext, Runnable task) throws BusinessConsoleException {
		// Unlike the parent, exceptions from the Runnable are not wrapped.
		task.run();

		return null;
	}

	@Override
	public <T> T inExecutionContext(ShardContext<?> shardContext, Callable<T> task) throws BusinessConsoleException {
		return inExecutionContext(null, shardContext, task);
	}

	@Override
	public <T> T inExecutionContext(ByteString clientId, ShardContext shardContext, Callable<T> task) throws BusinessConsoleException {
		try {
			// Every exception, even an existing BusinessConsoleException, is wrapped in a new one.
			return task.call();
		} catch (Exception e) {
			throw new BusinessConsoleException(e.getMessage(), e);
		}
	}


}

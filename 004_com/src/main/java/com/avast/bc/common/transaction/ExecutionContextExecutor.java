/*
 * Runs a task inside a per-thread execution context bound to a shard. The main path builds a
 * BcExecutionContext, stores it in ExecutionContextHolder, tags the logging MDC, runs the task
 * inside the business ExecutionEnvironment, and in finally flushes the holder and removes both MDC
 * keys. On a thread whose context already has a shard, the task just runs, so the outer call keeps
 * ownership of cleanup.
 */
package com.avast.bc.common.transaction;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.google.protobuf.ByteString;

import java.util.concurrent.Callable;

import javax.inject.Named;

import org.slf4j.MDC;

@Named
public class ExecutionContextExecutor {

	/**
	 * Always returns null, because the Runnable is adapted to a Callable that yields null.
	 */
	public User inExecutionContext(ShardContext<?> shardContext, Runnable task) throws BusinessConsoleException {
		inExecutionContext(shardContext, () -> {
			task.run();
			return null;
		});

		return null;
	}

	public <T> T inExecutionContext(ShardContext<?> shardContext, Callable<T> task) throws BusinessConsoleException {
		return inExecutionContext(null, shardContext, task);
	}

	public <T> T inExecutionContext(ByteString clientId, ShardContext shardContext, Callable<T> task) throws BusinessConsoleException {
		T result = null;

		// Setting up again here would make the finally block flush the holder while the outer
		// caller is still running.
		if (executionContextAlreadySet()) {
			return callSafely(task);
		}

		try {
			// Task failures, including checked ones, leave through callSafely as
			// BusinessConsoleException, and cleanup still runs.
			setupExecutionContext(clientId, shardContext);
			// The business DAOs read the shard context from the business execution environment.
			result = callSafely(() -> ExecutionEnvironment.inExecutionContext(new ShardExecutionContextImpl<>(shardContext)).call(task::call));
		} finally {
			cleanUpExecutionContext();
		}
		return result;
	}

	/**
	 * Same flow as the three-argument form, but checked exceptions from the task propagate
	 * unwrapped.
	 */
	public <T> T inExecutionContextChecked(ByteString clientId, ShardContext shardContext, Callable<T> task) throws Exception {
		T result = null;

		if (executionContextAlreadySet()) {
			return task.call();
		}

		try {
			setupExecutionContext(clientId, shardContext);
			result = ExecutionEnvironment.inExecutionContext(new ShardExecutionContextImpl<>(shardContext)).call(task::call);
		} finally {
			cleanUpExecutionContext();
		}
		return result;
	}

	//
	// Internals
	//

	private boolean executionContextAlreadySet() {
		final BcExecutionContext originalExecutionContext = ExecutionContextHolder.getExecutionContext();
		if (originalExecutionContext != null && originalExecutionContext.getShardContext() != null) {
			return true;
		}
		return false;
	}

	private void setupExecutionContext(ByteString clientId, ShardContext shardContext) {
		final BcExecutionContext originalExecutionContext = ExecutionContextHolder.getExecutionContext();
		final BcExecutionContext executionContext;
		// Copies an existing context when there is one, so its other fields carry over; the client
		// ID may be null, as it is from the two-argument overload.
		if (originalExecutionContext != null) {
			executionContext = new BcExecutionContextImpl(originalExecutionContext);
		} else {
			executionContext = new BcExecutionContextImpl();
		}
		executionContext.setShardContext(shardContext);
		executionContext.setClientId(clientId);
		ExecutionContextHolder.setExecutionContext(executionContext);
		MDC.put("contextId", executionContext.getContextId());
		MDC.put("shardContext", shardContext.getValueAsString());
	}

	private void cleanUpExecutionContext() {
		ExecutionContextHolder.flush();
		MDC.remove("contextId");
		MDC.remove("shardContext");
	}

	private <T> T callSafely(Callable<T> task) {
		try {
			return task.call();
		} catch (BusinessConsoleException e) {
			throw e;
		} catch (Exception e) {
			throw new BusinessConsoleException(e.getMessage(), e);
		}
	}

}

// Small replacement written for this project: runs work in the execution context of a given shard.
package com.avast.business.execution.executor;

import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.execution.ShardExecutionContextImpl;

import java.util.concurrent.Callable;

import javax.inject.Named;

/**
 * Runs a task in the execution context of a shard. When the thread already runs in a shard
 * context, the task runs in that one; otherwise a shard context is entered for the task, keeping
 * the correlation id and caller address of the current context if there is one. A
 * {@link BusinessConsoleException} from the task reaches the caller as it is, any other exception
 * is wrapped in one.
 */
@Named("businessExecutionContextExecutor")
public class ExecutionContextExecutor {

    public void inExecutionContext(ShardContext<?> shardContext, Runnable task) {
        inExecutionContext(shardContext, () -> {
            task.run();
            return null;
        });
    }

    public <T> T inExecutionContext(ShardContext<?> shardContext, Callable<T> task) {
        if (ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)) {
            return callSafely(task);
        }
        return ExecutionEnvironment.inExecutionContext(newContext(shardContext)).call(() -> callSafely(task));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private ExecutionContext newContext(ShardContext<?> shardContext) {
        if (ExecutionEnvironment.isExecutionContext()) {
            ExecutionContext current = ExecutionEnvironment.getExecutionContext();
            return new ShardExecutionContextImpl(shardContext, current.getCorrelationId(), current.getRemoteAddress());
        }
        return new ShardExecutionContextImpl(shardContext);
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

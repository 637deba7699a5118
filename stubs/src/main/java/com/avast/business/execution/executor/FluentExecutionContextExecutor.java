// Small replacement written for this project: a fluent front of ExecutionContextExecutor for management beans.
package com.avast.business.execution.executor;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Base of beans (JMX operations) that take ids as text and run work in the shard of such an id:
 * {@code inExecutionContext().with(toShardContext(id)).action(...).call()}.
 */
public abstract class FluentExecutionContextExecutor {

    private final ExecutionContextExecutor executionContextExecutor;

    protected FluentExecutionContextExecutor(ExecutionContextExecutor executionContextExecutor) {
        this.executionContextExecutor = executionContextExecutor;
    }

    protected Execution inExecutionContext() {
        return new Execution();
    }

    /**
     * The id as bytes: a UUID in its text form, otherwise Base64.
     */
    protected ByteString toByteString(String id) {
        try {
            return UUIDByteStringMapper.uuidToByteString(UUID.fromString(id));
        } catch (IllegalArgumentException e) {
            return IdUtil.webIdAsByteStringId(id);
        }
    }

    protected ShardContext<?> toShardContext(String id) {
        return new ByteStringShardContext(toByteString(id));
    }

    /**
     * One run: the shard context and the action to run in it.
     */
    protected class Execution {
        private ShardContext<?> shardContext;
        private Callable<?> action;

        public Execution with(ShardContext<?> shardContext) {
            this.shardContext = shardContext;
            return this;
        }

        public Execution action(Runnable action) {
            this.action = () -> {
                action.run();
                return null;
            };
            return this;
        }

        public Object call() {
            return executionContextExecutor.inExecutionContext(shardContext, action);
        }
    }
}

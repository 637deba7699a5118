/*
 * Checks that calling execute with a bare request on an in-memory async execution returns null
 * instead of the worker's result. The direct executor service runs any submitted work on the
 * calling thread.
 */
package com.avast.bc.endpoint.execution;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.google.common.util.concurrent.MoreExecutors;

import org.junit.jupiter.api.Test;

class AbstractExecutionTest {

    @Test
    void plainExecuteOfAnAsyncExecutionReturnsNoResponse() throws Exception {
        InMemoryAsyncExecution<String, String> execution = new InMemoryAsyncExecution<>(request -> request);
        execution.setExecutorService(MoreExecutors.newDirectExecutorService());
        // The context goes into the thread-bound holder before execute. It is flushed in finally
        // so it does not stay behind for later tests on the same thread.
        ExecutionContextHolder.setExecutionContext(new BcExecutionContextImpl());
        try {
            assertThat(execution.execute("ping")).isNull();
        } finally {
            ExecutionContextHolder.flush();
        }
    }
}

/*
 * Verifies that a request wrapped in environmental data is handed to the worker function on the
 * configured executor. The worker completes a future with the request it receives. The test blocks
 * on that future for at most five seconds, because the work runs on a separate single thread.
 */
package com.avast.bc.endpoint.execution;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.endpoint.mapping.model.EnvironmentalDataImpl;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class InMemoryAsyncExecutionTest {

    @Test
    void theGivenWorkerProcessesTheRequestOnTheExecutor() throws Exception {
        CompletableFuture<String> processed = new CompletableFuture<>();
        InMemoryAsyncExecution<String, String> execution = new InMemoryAsyncExecution<>(request -> {
            processed.complete(request);
            return request;
        });
        ExecutorService executor = Executors.newSingleThreadExecutor();
        execution.setExecutorService(executor);
        try {
            // The payload "ping" travels with a fresh execution context, and the worker must
            // receive the bare string.
            execution.execute(EnvironmentalDataImpl.newEnvironmentalData("ping", new BcExecutionContextImpl()));

            assertThat(processed.get(5, TimeUnit.SECONDS)).isEqualTo("ping");
        } finally {
            // shutdownNow stops the worker thread even when an assertion has failed.
            executor.shutdownNow();
        }
    }
}

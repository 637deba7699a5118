package com.avast.bc.appservice.push.concurrent;

import com.avast.business.exception.BusinessConsoleException;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executor running Runnable instances by key after a given delay. While a Runnable with a given key is still waiting
 * for its delay to pass, calling execute() with the same key submits nothing new and returns the pending future.
 */
public final class MappedExecutor {
    private static final Logger LOGGER = LoggerFactory.getLogger(MappedExecutor.class);

    private final ExecutorService executor;
    private final ConcurrentMap<String, Future<Void>> runningCallables;
    private final long delayMillis;

    public MappedExecutor(ExecutorService executor, long delayMillis) {
        this.executor = executor;
        this.delayMillis = delayMillis;
        this.runningCallables = new ConcurrentHashMap<>();
    }

    /**
     * Submit context for execution by its key.
     *
     * @param key             context key
     * @param runnableFactory future runnable
     * @return future Void
     */
    public Future<Void> execute(String key, Supplier<Runnable> runnableFactory) {
        // computeIfAbsent makes the check and the insert atomic, so concurrent calls with one key
        // schedule at most one execution. The factory runs only for the call that inserts.
        return runningCallables.computeIfAbsent(key, k -> createExecution(key, runnableFactory.get()));
    }

    private Future<Void> createExecution(final String key, final Runnable runnable) {
        // The key is removed before the runnable runs, so a call arriving while it runs schedules
        // a fresh delayed run instead of being absorbed. With a 1000 ms delay, calls at 0, 300 and
        // 900 ms run once near 1000 ms, and a call at 1100 ms runs again near 2100 ms.
        return CompletableFuture.runAsync(() -> sleep(delayMillis), executor) // first, sleep for the given delay
                .whenComplete((v, t) -> runningCallables.remove(key))         // remove the context from our map
                .thenRun(() -> {try {runnable.run();} catch (Exception exc) {LOGGER.error("An error occurred during execution of a delayed mapped task:" + runnable, exc);}});
    }

    private void sleep(final long millis) {
        try {
            TimeUnit.MILLISECONDS.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before throwing, so the executor thread still sees
            // the interrupt.
            Thread.currentThread().interrupt();
            throw new BusinessConsoleException("Interrupted while sleeping.", e);
        }
    }

    public ExecutorService getExecutorService() {
        return executor;
    }

}

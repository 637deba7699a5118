package com.avast.bc.concurrent;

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
 * MappedExecutor allows execution of same logical actions to be executed asynchronously. Only one action, which is created via
 * given {@link Supplier}, for one key can be waiting at any time.
 * <p>
 * All actions are executed on the given {@link ExecutorService}. An initial delay is applied to each execution, so that repeated
 * submissions for the same key during the delay are merged into one. The delay is exactly same for all actions given to this
 * executor and it does not take into account the time needed to actually run the action, i.e. the delay starts after the action
 * (on value with given key) is submitted.
 */
public final class MappedExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(MappedExecutor.class);

    private final ExecutorService executor;
    /**
     * Holds at most one pending future per key. An entry lives only from first submission until
     * its delay ends, not while the action runs.
     */
    private final ConcurrentMap<String, Future<Void>> runningCallables;
    /**
     * Fixed for all keys and measured from the first submission. For example, with 500 ms,
     * submissions at 0 ms and 300 ms both return the one future that runs at about 500 ms.
     */
    private final long delayMillis;

    /**
     * Constructs {@link MappedExecutor} with given parameters.
     *
     * @param executor    executor that will execute the actions
     * @param delayMillis delay after which an action on a particular key is started
     */
    public MappedExecutor(final ExecutorService executor, final long delayMillis) {
        this.executor = executor;
        this.delayMillis = delayMillis;
        this.runningCallables = new ConcurrentHashMap<>();
    }

    /**
     * Submit an action to be executed on given value identified with given key. If an action for the key is already waiting, no new
     * action is created and the waiting one's future is returned.
     *
     * @param key             the key that identifies the value on which given action should be executed
     * @param runnableFactory factory creating runnable action
     * @return the future of the new or already waiting execution for the key
     */
    public Future<Void> execute(final String key, final Supplier<Runnable> runnableFactory) {
        // computeIfAbsent makes the check-and-insert atomic per key, so the factory is called only
        // for the submission that creates the entry. Later submissions in the window never call
        // it.
        return runningCallables.computeIfAbsent(key, k -> {
            final Runnable runnable = runnableFactory.get();
            return createExecution(key, runnable);
        });
    }

    /**
     * Create delayed execution of given runnable. After the delay the key is removed from the waiting executions and the runnable
     * is run; its errors are logged.
     *
     * @param key      the key that identifies the value
     * @param runnable the action to run
     *
     * @return the future
     */
    private Future<Void> createExecution(final String key, Runnable runnable) {
        return CompletableFuture.runAsync(() -> {
            // The delay occupies an executor thread for its whole length. A pool of N threads can
            // hold at most N pending keys before others queue.
            sleep(delayMillis);
        }, executor).whenComplete((v, t) -> {
            // Removed before the action runs, so a submission arriving while the action executes
            // starts a new delayed execution rather than merging into this one.
            runningCallables.remove(key);
        }).thenRun(() -> {
            try {
                runnable.run();
            } catch (Exception exc) {
                LOGGER.error("An error occurred during execution of a delayed mapped task:" + runnable, exc);
            }
        });
    }

    private void sleep(final long delayMillis) {
        try {
            TimeUnit.MILLISECONDS.sleep(delayMillis);
        } catch (InterruptedException exc) {
            throw new RuntimeException(exc);
        }
    }

    public void shutdown() {
        executor.shutdown();
    }

    public boolean isShutdown() {
        return executor.isShutdown();
    }
}

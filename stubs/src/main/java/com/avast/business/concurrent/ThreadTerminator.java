// Small replacement written for this project: stops worker threads and executors at shutdown.
package com.avast.business.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stops a worker thread or an executor: asks it to stop, waits a while for it, then gives up (a
 * thread) or interrupts its tasks (an executor).
 */
public final class ThreadTerminator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ThreadTerminator.class);
    private static final long WAIT_MILLIS = 10_000L;

    private ThreadTerminator() {
    }

    public static void tryTerminateThread(Thread thread) {
        thread.interrupt();
        try {
            thread.join(WAIT_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (thread.isAlive()) {
            LOGGER.warn("Thread [{}] did not terminate in {} ms.", thread.getName(), WAIT_MILLIS);
        }
    }

    public static void tryShutdownExecutor(ExecutorService executor) {
        executor.shutdown();
        try {
            if (!executor.awaitTermination(WAIT_MILLIS, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}

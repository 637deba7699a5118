/*
 * Shared base for request processors that run frame-processing tasks on an injected
 * ExecutorService. Subclasses build tasks with newTask and hand them to submit, which logs any
 * failure. The executor's own state serves as lifecycle state: stop hands it to ThreadTerminator,
 * and isRunning reads whether it has terminated.
 */
package com.avast.bc.core.clientsync.pipeline.impl.pipeline;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.queue.input.RequestProcessor;
import com.avast.business.concurrent.ThreadTerminator;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractRequestProcessor implements RequestProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractRequestProcessor.class);

    private final ExecutorService executor;
    private final ProcessFrameTaskFactory taskFactory;

    AbstractRequestProcessor(final ExecutorService executor, final ProcessFrameTaskFactory taskFactory) {
        this.executor = executor;
        this.taskFactory = taskFactory;
    }

    /**
     * The Future returned by the executor is not kept, so the log call is the only place a task
     * failure shows; the rethrow only marks that Future as failed.
     */
    protected final void submit(Callable<?> task) {
        executor.submit(() -> {
            try {
                return task.call();
            } catch (Exception e) {
                LOGGER.error("Request processing task failed.", e);
                throw e;
            }
        });
    }

    protected final Callable<Void> newTask(Frame frame) {
        return taskFactory.newTask(frame);
    }

    @Override
    public synchronized void start() {
        LOGGER.info("RequestProcessor ThreadPool is starting.");
    }

    @Override
    public synchronized void stop() {
        ThreadTerminator.tryShutdownExecutor(executor);
    }

    @Override
    public boolean isRunning() {
        return !executor.isTerminated();
    }
}

/*
 * Runs a whole batch of frames as one executor task, processing them in list order on a single
 * pool thread.
 */
package com.avast.bc.core.clientsync.pipeline.impl.pipeline;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.queue.input.RequestProcessor;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Input stage that executes a given batch of frames sequentially in the context of a single parallel job.
 */
public class SequentialRequestProcessor extends AbstractRequestProcessor implements RequestProcessor {

    public SequentialRequestProcessor(final ExecutorService executor, final ProcessFrameTaskFactory taskFactory) {
        super(executor, taskFactory);
    }

    @Override
    public void submit(List<Frame> frames) {
        Callable<Void> task = sequentialTask(frames);

        // Calls the inherited submit(Callable) overload, not this method, so the batch goes to the
        // executor with failure logging.
        this.submit(task);
    }

    private Callable<Void> sequentialTask(List<Frame> frames) {
        return () -> {
            // If one frame throws, the loop ends and the rest of the batch is skipped; an empty
            // list gives a task that does nothing.
            for (Frame frame : frames) {
                Callable<Void> task = newTask(frame);
                task.call();
            }
            return null;
        };
    }
}

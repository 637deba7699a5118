/*
 * Spreads a batch across the executor with one task per frame, so frames of the same batch may run
 * in parallel and finish in any order.
 */
package com.avast.bc.core.clientsync.pipeline.impl.pipeline;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.queue.input.RequestProcessor;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for concurrent processing of frames received by the incoming layer.
 */
public class ThreadPoolRequestProcessor extends AbstractRequestProcessor implements RequestProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ThreadPoolRequestProcessor.class);

    public ThreadPoolRequestProcessor(ExecutorService executor, ProcessFrameTaskFactory taskFactory) {
        super(executor, taskFactory);
    }

    @Override
    public void submit(List<Frame> frames) {
        for (Frame frame : frames) {
            Callable<Void> task = newTask(frame);
            // Goes to the inherited submit(Callable), so each frame's failure is logged on its own
            // and does not stop the other frames.
            this.submit(task);
        }
    }
}

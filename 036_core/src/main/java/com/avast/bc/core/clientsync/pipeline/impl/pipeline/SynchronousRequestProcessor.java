/*
 * Processes a batch on the caller's thread, one frame after another, so submit returns only once
 * every frame is done or one has failed.
 */
package com.avast.bc.core.clientsync.pipeline.impl.pipeline;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.queue.input.RequestProcessor;
import com.avast.business.exception.BusinessConsoleException;

import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Input stage that executes all frames in the same thread.
 */
public class SynchronousRequestProcessor implements RequestProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(SynchronousRequestProcessor.class);

    private final ProcessFrameTaskFactory taskFactory;

    public SynchronousRequestProcessor(ProcessFrameTaskFactory taskFactory) {
        this.taskFactory = taskFactory;
    }

    @Override
    public void submit(List<Frame> frames) {
        for (Frame frame : frames) {
            Callable<Void> task = taskFactory.newTask(frame);
            // A failure stops the loop at the failing frame; a BusinessConsoleException is
            // rethrown as is, and any other exception is wrapped in one, so callers only ever see
            // that unchecked type.
            try {
                task.call();
            } catch (BusinessConsoleException e) {
                throw e;
            } catch (Exception e) {
                throw new BusinessConsoleException("Frame processing has failed.", e);
            }
        }
    }
}

/*
 * Wraps one frame and the shared PluginProcessor as a Callable, so a single frame's processing can
 * run on an executor or be called inline.
 */
package com.avast.bc.core.clientsync.pipeline.impl.pipeline;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.pipeline.impl.stage.PluginProcessor;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ProcessFrameTask implements Callable<Void> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProcessFrameTask.class);
    private static final String ERROR_MSG = "Error occurred during ProcessFrameTask execution: %s";

    private final Frame frame;
    private final PluginProcessor processor;

    ProcessFrameTask(Frame frame, PluginProcessor processor) {
        this.frame = frame;
        this.processor = processor;
    }

    /**
     * Any exception thrown by the plugin processor propagates unchanged to whoever invokes call.
     */
    @Override
    public Void call() throws Exception {
        processor.process(frame);

        // the method has to have Void return type in order to comply with the Callable interface
        return null;
    }
}

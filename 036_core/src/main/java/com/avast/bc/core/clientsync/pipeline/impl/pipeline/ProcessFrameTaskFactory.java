/*
 * Injectable factory that pairs each incoming frame with the one PluginProcessor it was given, so
 * every task it creates shares that processor.
 */
package com.avast.bc.core.clientsync.pipeline.impl.pipeline;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.pipeline.impl.stage.PluginProcessor;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class ProcessFrameTaskFactory {

    private final PluginProcessor pluginProcessor;

    @Inject
    public ProcessFrameTaskFactory(PluginProcessor pluginProcessor) {
        this.pluginProcessor = pluginProcessor;
    }

    /**
     * Package-private, so only the request processors in this package create tasks.
     */
    Callable<Void> newTask(Frame frame) {
        return new ProcessFrameTask(frame, pluginProcessor);
    }
}

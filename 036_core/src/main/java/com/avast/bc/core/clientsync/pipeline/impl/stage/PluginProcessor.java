/*
 * Entry point from a frame-processing task into the plugin system. It drops incomplete frames and
 * client ticks, runs the plugin invoker inside an execution context built from the frame's sender
 * and shard, and queues every frame the plugins return for delivery through the ResponseProcessor.
 * The plugin list is handed to the invoker once after construction, before the bean processes any
 * frame.
 */
package com.avast.bc.core.clientsync.pipeline.impl.stage;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.processor.ResponseProcessor;
import com.avast.bc.core.model.frame.util.ModelUtil;
import com.avast.bc.core.model.payloadtype.SystemPayloadType;
import com.avast.bc.core.plugin.common.Plugin;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.core.plugin.invoker.PluginInvoker;
import com.avast.bc.execution.AvSynchronizationExecutionContext;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PluginProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(PluginProcessor.class);

    private final List<Plugin> plugins;
    private final ResponseProcessor responseProcessor;
    private final PluginInvoker pluginInvoker;

    @Inject
    public PluginProcessor(final List<Plugin> plugins,
                           final ResponseProcessor responseProcessor,
                           final PluginInvoker pluginInvoker) {
        this.plugins = plugins;
        this.responseProcessor = responseProcessor;
        this.pluginInvoker = pluginInvoker;
    }

    @PostConstruct
    public void init() {
        pluginInvoker.initialize(plugins);
    }

    public void process(Frame frame) throws Exception {
        // Must run before isClientTick, which calls equals on the plugin id and would throw on a
        // null one.
        if (isInvalidFrame(frame)) {
            return;
        }
        if (isClientTick(frame)) {
            // Client ticks are not processed
            return;
        }

        ByteString senderId = ModelUtil.getSenderId(frame);
        ShardContext shardContext = ModelUtil.getShardContext(frame);

        // Plugins run under a context built from both the sender id and the shard context of the
        // incoming frame.
        ExecutionContext executionContext = new AvSynchronizationExecutionContext(ShardAwareId.create(
                senderId, shardContext));

        // external call to plugin system
        List<Frame> frames = ExecutionEnvironment.inExecutionContext(executionContext)
                .call(() -> {
                    List<Frame> inTransaction = pluginInvoker.invoke(frame);
                    return inTransaction;
                });

        // A null result means no replies; each returned frame is put separately, and a failing put
        // throws out of process, leaving the later frames unqueued.
        if (frames != null) {
            for (Frame outgoingFrame : frames) {
                responseProcessor.put(outgoingFrame);
            }
        }
    }

    private boolean isInvalidFrame(Frame frame) {
        return frame.getPluginId() == null || frame.getPayloadType() == null;
    }

    /**
     * Example: a frame whose plugin id equals PLUGIN_SYSTEM_ID and whose payload type is
     * ClientTick returns true and is dropped before any plugin call.
     */
    private boolean isClientTick(Frame frame) {
        String pluginId = frame.getPluginId();
        Integer payloadType = frame.getPayloadType();

        return pluginId.equals(PluginId.PLUGIN_SYSTEM_ID.getValue()) && payloadType == SystemPayloadType.ClientTick; // client tick payload type
    }
}

/*
 * Pipeline stage that hands each frame to the plugin invoker and queues any response frames the
 * plugins produce. The invoker is given the injected plugin list once, after construction, and
 * execute relies on that having happened. Each invocation runs inside an execution context built
 * from the frame's sender id and shard context. The resulting frames are then passed to the
 * response processor one by one.
 */
package com.avast.bc.core.clientsync.pipeline.impl.stage;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.common.pipeline.Stage;
import com.avast.bc.common.pipeline.model.StageExecutionResult;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.core.clientsync.processor.ResponseProcessor;
import com.avast.bc.core.model.frame.util.ModelUtil;
import com.avast.bc.core.plugin.common.Plugin;
import com.avast.bc.core.plugin.invoker.PluginInvoker;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PluginManagerImpl implements Stage<Frame> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PluginManagerImpl.class);


    private final List<Plugin> plugins;

    private final ResponseProcessor responseProcessor;
    private final PluginInvoker pluginInvoker;
    private final ExecutionContextExecutor executionContextExecutor;

    @Inject
    public PluginManagerImpl(List<Plugin> plugins,
                             ResponseProcessor responseProcessor,
                             PluginInvoker pluginInvoker,
                             ExecutionContextExecutor executionContextExecutor) {
        this.plugins = plugins;
        this.responseProcessor = responseProcessor;
        this.pluginInvoker = pluginInvoker;
        this.executionContextExecutor = executionContextExecutor;
    }

    /**
     * Called by the container after injection; the invoker only knows the plugins once this has
     * run.
     */
    @PostConstruct
    public void init() {
        pluginInvoker.initialize(plugins);
    }

    @Override
    public StageExecutionResult execute(StageMessage<Frame> stageMessage) throws Exception {

        Frame frame = stageMessage.getPayload();

        ByteString clientId = ModelUtil.getSenderId(frame);

        ShardContext shardContext = ModelUtil.getShardContext(frame);

        // The plugin call is wrapped so that it runs under this sender's id and shard, and its
        // returned list becomes responseFrames.
        List<Frame> responseFrames = executionContextExecutor.inExecutionContext(clientId, shardContext, () -> {
            List<Frame> inTransactionFrames = pluginInvoker.invoke(frame);
            return inTransactionFrames;
        });

        // Getting no responses is a normal outcome: it counts as success, with nothing queued.
        if (responseFrames == null || responseFrames.size() == 0) {
            return StageExecutionResult.successfulExecution();
        }

        // A put that throws ends execute with that exception, so frames later in the list are not
        // queued.
        for (Frame response : responseFrames) {
            responseProcessor.put(response);
        }

        return StageExecutionResult.successfulExecution();
    }
}

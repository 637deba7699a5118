/*
 * Base for plugins that builds reply frames through an injected FrameSource and tags each frame
 * with the shard context of the current execution. The four build methods differ in two ways:
 * status response or plain frame, and plugin id taken from id() or supplied by the caller. Each
 * one reads the shard context at call time, so it must run inside an execution that has a
 * ShardExecutionContext.
 */
package com.avast.bc.core.plugin.common;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.security.crypto.PayloadException;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.google.protobuf.ByteString;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPlugin implements Plugin {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractPlugin.class);

    private final FrameSource frameSource;

    protected AbstractPlugin(FrameSource frameSource) {
        this.frameSource = frameSource;
    }

    /**
     * Runs after injection. id() comes from the concrete plugin, so the log shows that plugin's
     * id.
     */
    @PostConstruct
    public void init() {
        LOGGER.info("Plugin initialized: id={}", id());
    }

    public Frame buildStatusFrameResponse(int frameType, ByteString payload, ByteString recipient) throws PayloadException {
        ByteString shardContextAsBytes = getCurrentShardContextInByteString();
        ShardContext<ByteString> shardContext = new ByteStringShardContext(shardContextAsBytes);
        return frameSource.buildStatusFrameResponse(id(), frameType, payload, shardContext, recipient);
    }

    /**
     * Overload for building a status reply on behalf of a plugin id other than this plugin's own.
     */
    public Frame buildStatusFrameResponse(String pluginId, int frameType, ByteString payload, ByteString recipient) throws PayloadException {
        ByteString shardContextAsBytes = getCurrentShardContextInByteString();
        ShardContext<ByteString> shardContext = new ByteStringShardContext(shardContextAsBytes);
        return frameSource.buildStatusFrameResponse(pluginId, frameType, payload, shardContext, recipient);
    }

    public Frame buildFrame(int frameType, ByteString payload, ByteString recipient) throws PayloadException {
        ByteString shardContextAsBytes = getCurrentShardContextInByteString();
        ShardContext<ByteString> shardContext = new ByteStringShardContext(shardContextAsBytes);
        return frameSource.buildFrame(id(), frameType, payload, shardContext, recipient);
    }

    /**
     * Plain-frame counterpart of the overload above, with the plugin id supplied by the caller.
     */
    public Frame buildFrame(String pluginId, int frameType, ByteString payload, ByteString recipient) throws PayloadException {
        ByteString shardContextAsBytes = getCurrentShardContextInByteString();
        ShardContext<ByteString> shardContext = new ByteStringShardContext(shardContextAsBytes);
        return frameSource.buildFrame(pluginId, frameType, payload, shardContext, recipient);
    }

    /**
     * The shard context may hold a value of any type; only its byte form is carried into the
     * frame, where the callers rewrap it as a ByteStringShardContext.
     */
    private ByteString getCurrentShardContextInByteString() {
        ShardExecutionContext shardExecutionContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);
        ShardContext<?> shardContext = shardExecutionContext.getShardContext();
        return shardContext.getValueAsBytes();
    }

}

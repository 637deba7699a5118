// Small replacement written for this project: an execution context bound to one shard, kept in the log MDC.
package com.avast.business.execution;

import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.sharding.serialize.ShardContextJsonDeserializer;
import com.avast.bc.sharding.serialize.ShardContextJsonSerializer;
import com.avast.business.execution.serialize.ContextType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.base.MoreObjects;

import org.slf4j.MDC;

/**
 * Execution context of one shard. While set up, the shard context is in the logging MDC under
 * "shardContext".
 */
@ContextType("ShardExecutionContext")
public class ShardExecutionContextImpl<T> extends AbstractExecutionContext implements ShardExecutionContext<T> {

    private static final String MDC_SHARD_CONTEXT = "shardContext";

    private final ShardContext<T> shardContext;

    public ShardExecutionContextImpl(ShardContext<T> shardContext) {
        super();
        this.shardContext = shardContext;
    }

    @JsonCreator
    public ShardExecutionContextImpl(
            @JsonProperty("shardContext") @JsonDeserialize(using = ShardContextJsonDeserializer.class) ShardContext<T> shardContext,
            @JsonProperty("correlationId") String correlationId,
            @JsonProperty("remoteAddress") String remoteAddress) {
        super(correlationId, remoteAddress);
        this.shardContext = shardContext;
    }

    @Override
    @JsonSerialize(using = ShardContextJsonSerializer.class)
    public ShardContext<T> getShardContext() {
        return shardContext;
    }

    @Override
    public void setup() {
        super.setup();
        if (shardContext != null) {
            MDC.put(MDC_SHARD_CONTEXT, shardContext.getValueAsString());
        }
    }

    @Override
    public void cleanup() {
        MDC.remove(MDC_SHARD_CONTEXT);
        super.cleanup();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("shardContext", shardContext == null ? null : shardContext.getValueAsString())
                .add("correlationId", getCorrelationId())
                .add("remoteAddress", getRemoteAddress())
                .toString();
    }
}

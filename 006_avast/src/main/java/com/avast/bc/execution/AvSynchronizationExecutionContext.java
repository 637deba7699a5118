/*
 * Execution context tied to a shard, pairing a client id with its shard context and optionally a
 * correlation id and remote address. It can be built from a ShardAwareId or rebuilt from JSON. In
 * JSON, clientId and shardContext are required, and the shard context is read with a custom
 * deserializer.
 */
package com.avast.bc.execution;

import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.sharding.serialize.ShardContextJsonDeserializer;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.execution.serialize.ContextType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.protobuf.ByteString;

@ContextType("AvSynchronizationExecutionContext")
public class AvSynchronizationExecutionContext extends ShardExecutionContextImpl {

    private final ByteString clientId;

    /**
     * Calls the base constructor without a trace id or remote address.
     */
    public AvSynchronizationExecutionContext(final ShardAwareId clientId) {
        super(clientId.getShardContext());
        this.clientId = clientId.getId();
    }

    public AvSynchronizationExecutionContext(final ShardAwareId clientId, String traceId, String remoteAddress) {
        // Splits the ShardAwareId into its id and shard context and delegates to the JSON creator
        // constructor.
        this(clientId.getId(), clientId.getShardContext(), traceId, remoteAddress);
    }

    @JsonCreator
    public AvSynchronizationExecutionContext(
            @JsonProperty(value = "clientId", required = true) ByteString clientId,
            @JsonProperty(value = "shardContext", required = true) @JsonDeserialize(using = ShardContextJsonDeserializer.class) ShardContext<?> shardContext,
            @JsonProperty("correlationId") String traceId,
            @JsonProperty("remoteAddress") String remoteAddress
    ) {
        // The raw cast drops the wildcard type before the context is passed to the base class.
        super((ShardContext) shardContext, traceId, remoteAddress);

        this.clientId = clientId;
    }

    public ByteString getClientId() {
        return clientId;
    }
}

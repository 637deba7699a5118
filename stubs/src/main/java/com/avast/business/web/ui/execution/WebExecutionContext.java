// Small replacement written for this project: the execution context of a web request of a signed-in user, bound to the shard of the user's account.
package com.avast.business.web.ui.execution;

import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.sharding.serialize.ShardContextJsonDeserializer;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.execution.serialize.ContextType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.UUID;

@ContextType("WebExecutionContext")
@SuppressWarnings({"rawtypes", "unchecked"})
public class WebExecutionContext extends ShardExecutionContextImpl {

    private final UUID userId;

    public WebExecutionContext(UUID userId, ShardContext<?> shardContext) {
        super(shardContext);
        this.userId = userId;
    }

    @JsonCreator
    public WebExecutionContext(@JsonProperty("userId") UUID userId,
                               @JsonDeserialize(using = ShardContextJsonDeserializer.class) @JsonProperty("shardContext") ShardContext<?> shardContext,
                               @JsonProperty("correlationId") String correlationId,
                               @JsonProperty("remoteAddress") String remoteAddress) {
        super(shardContext, correlationId, remoteAddress);
        this.userId = userId;
    }

    public UUID getUserId() {
        return userId;
    }
}

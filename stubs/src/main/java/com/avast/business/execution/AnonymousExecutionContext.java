// Small replacement written for this project: an execution context of an unauthenticated caller.
package com.avast.business.execution;

import com.avast.business.execution.serialize.ContextType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Context of work that belongs to no account or shard.
 */
@ContextType("AnonymousExecutionContext")
public class AnonymousExecutionContext extends AbstractExecutionContext {

    public AnonymousExecutionContext() {
        super();
    }

    @JsonCreator
    public AnonymousExecutionContext(@JsonProperty("correlationId") String correlationId,
                                     @JsonProperty("remoteAddress") String remoteAddress) {
        super(correlationId, remoteAddress);
    }
}

/*
 * Execution context for the console that passes a user id and a shard context up to
 * WebExecutionContext and is registered under the ContextType name "ConsoleExecutionContext". The
 * JSON constructor also restores the correlation id and remote address, and reads the
 * wildcard-typed shard context through ShardContextJsonDeserializer.
 */
package com.avast.bc.web.execution;

import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.sharding.serialize.ShardContextJsonDeserializer;
import com.avast.business.execution.serialize.ContextType;
import com.avast.business.web.ui.execution.WebExecutionContext;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.UUID;

/**
 * Web execution context that also carries the shard context.
 * 
 * @see ShardContext
 */
@ContextType("ConsoleExecutionContext")
public class ConsoleExecutionContext extends WebExecutionContext {
	/**
	 * Builds a new context in code; the correlation id and remote address are left to the
	 * superclass two-argument constructor.
	 */
	public ConsoleExecutionContext(UUID userId, ShardContext<?> shardContext) {
		super(userId, shardContext);
	}
	
	/**
	 * Jackson matches each argument by the name given in its JsonProperty, so renaming a
	 * serialized field means changing the annotation as well.
	 */
	@JsonCreator
	public ConsoleExecutionContext(@JsonProperty("userId") UUID userId, @JsonDeserialize(using = ShardContextJsonDeserializer.class) @JsonProperty("shardContext") ShardContext<?> shardContext, @JsonProperty("correlationId") String correlationId, @JsonProperty("remoteAddress") String remoteAddress) {
		super(userId, shardContext, correlationId, remoteAddress);
	}
}

/*
 * Execution context bound to one sharded account. It takes its shard context from the account key
 * and, while active, puts the account id in web form into the SLF4J MDC under "accountId", so log
 * lines carry it. setup and cleanup must bracket the work: setup runs the parent setup before
 * adding the MDC entry, and cleanup removes the entry before the parent cleanup. Jackson writes
 * and reads the account key, while the shard context stays out of JSON because it is derived from
 * the key again on read.
 */
package com.avast.avm.execution;

import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.sharding.serialize.ShardAwareIdJsonDeserializer;
import com.avast.bc.sharding.serialize.ShardAwareIdJsonSerializer;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.execution.serialize.ContextType;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.slf4j.MDC;

@ContextType("AvmAccountExecutionContext")
public class AvmAccountExecutionContext extends ShardExecutionContextImpl {

    private static final String MDC_ACCOUNT_ID_KEY = "accountId";

    private final ShardAwareId accountKey;

    /**
     * A null key fails at once with NullPointerException in the super call, because the shard
     * context is read from it before anything is stored.
     */
    public AvmAccountExecutionContext(ShardAwareId accountKey) {
        super(accountKey.getShardContext());
        this.accountKey = accountKey;
    }

    /**
     * Rebuilds the context from JSON. accountKey is required because the shard context comes from
     * it, and correlationId and remoteAddress go to the parent.
     */
    @JsonCreator
    public AvmAccountExecutionContext(
            @JsonProperty(value = "accountKey", required = true) @JsonDeserialize(using = ShardAwareIdJsonDeserializer.class) ShardAwareId accountKey,
            @JsonProperty("correlationId") String correlationId,
            @JsonProperty("remoteAddress") String remoteAddress
    ) {
        super(accountKey.getShardContext(), correlationId, remoteAddress);
        this.accountKey = accountKey;
    }

    @JsonSerialize(using = ShardAwareIdJsonSerializer.class)
    public ShardAwareId getAccountKey() {
        return accountKey;
    }

    @Override
    @JsonIgnore
    public ShardContext<?> getShardContext() {
        return super.getShardContext();
    }

    @Override
    public void setup() {
        super.setup();
        String accountIdString = IdUtil.byteStringIdAsWebId(accountKey.toByteString());
        MDC.put(MDC_ACCOUNT_ID_KEY, accountIdString);
    }

    @Override
    public void cleanup() {
        // MDC is thread-local, so removing the key here stops the account id from tagging later
        // work on the same thread.
        MDC.remove(MDC_ACCOUNT_ID_KEY);
        super.cleanup();
    }
}

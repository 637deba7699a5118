/*
 * Base class with helpers that convert between web id strings and ByteString ids, either as plain
 * ids or as shard-aware ids that carry the shard of the current execution context.
 */
package com.avast.bc.endpoint.avmgmt.controller.application;

import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

public abstract class BasicConverter {

    public final ByteString extractSimpleIdFromShardedWebId(final String aIdOrWebId) {
        ByteString strippedBytes = IdUtil.webIdAsByteStringId(aIdOrWebId);

        // The decoded bytes must be a serialized ShardAwareId; only its inner id is returned and
        // the shard part is dropped.
        ShardAwareId id = ShardAwareId.fromByteString(strippedBytes);

        return id.getId();
    }

    protected final ByteString extractSimpleIdFromWebId(final String aIdOrWebId) {
        return IdUtil.webIdAsByteStringId(aIdOrWebId);
    }

    public static String convertToShardAwareWebId(final ByteString aSimpleId) {
        // Needs a ShardExecutionContext in the current execution environment, and its shard
        // context is encoded into the new id.
        ShardContext<?> shardCtx = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();

        ShardAwareId id = ShardAwareId.create(aSimpleId, shardCtx);

        return IdUtil.byteStringIdAsWebId(id.toByteString());
    }

    protected final String convertToWebId(final ByteString aId) {
        return IdUtil.byteStringIdAsWebId(aId);
    }
}

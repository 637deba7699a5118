/*
 * Implemented by objects that carry their own serialized shard context.
 */
package com.avast.avm.persistence;

import com.google.protobuf.ByteString;

public interface ShardContextProvider {

    ByteString getShardContext();
}

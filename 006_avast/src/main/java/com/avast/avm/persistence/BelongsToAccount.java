/*
 * Marks persistables tied to an account; only these get a shard context from
 * AccountShardContextLookup.
 */
package com.avast.avm.persistence;

import com.google.protobuf.ByteString;

public interface BelongsToAccount {

    ByteString getAccountId();

}

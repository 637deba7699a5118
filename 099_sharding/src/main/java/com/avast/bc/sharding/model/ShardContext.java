/*
 * Exposes a shard key's value as itself, as text or as bytes.
 */
package com.avast.bc.sharding.model;

import com.google.protobuf.ByteString;

public interface ShardContext<T> {
    T getValue();
    String getValueAsString();
    ByteString getValueAsBytes();
    boolean isEmpty();
}

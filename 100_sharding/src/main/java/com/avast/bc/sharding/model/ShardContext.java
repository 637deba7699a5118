package com.avast.bc.sharding.model;

import com.google.protobuf.ByteString;

/**
 * The type parameter is the native context value. ShardAwareId copies getValueAsBytes into a fixed
 * 16-byte slot.
 */
public interface ShardContext<T>
{

    /**
     * Number representation of shard context, could be {@link UUID}, {@link Long}, ...
     *
     * @return {@link T}
     */
    T getValue();

    /**
     * String representation of shard context, Base64 encoded.
     *
     * @return String
     */
    String getValueAsString();

    /**
     * Binary representation of shard context, the bytes are originally created
     * from UUID or Long and then Base64 encoded to the String representation.
     *
     * @return {@link ByteString}
     */
    ByteString getValueAsBytes();
}

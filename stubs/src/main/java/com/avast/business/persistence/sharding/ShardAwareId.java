// Small replacement written for this project: an object id (a UUID) that also carries the shard of the object.
package com.avast.business.persistence.sharding;

import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;

/**
 * A UUID id with the shard context (the UUID of the company group) it lives in. Its web form is the
 * URL-safe Base64 of the 16 id bytes followed by the 16 shard context bytes, the layout of
 * {@link com.avast.bc.sharding.model.ShardAwareId}, so either class parses what the other writes.
 */
public class ShardAwareId {

    private static final int UUID_BYTES = 16;

    private final UUID id;
    private final ShardContext<?> shardContext;

    protected ShardAwareId(UUID id, ShardContext<?> shardContext) {
        if (id == null) {
            throw new IllegalArgumentException("id must not be null.");
        }
        if (shardContext == null) {
            throw new IllegalArgumentException("shardContext must not be null.");
        }
        this.id = id;
        this.shardContext = shardContext;
    }

    public static ShardAwareId create(UUID objectId, UUID shardContext) {
        if (shardContext == null) {
            throw new IllegalArgumentException("shardContext must not be null.");
        }
        return new ShardAwareId(objectId, new ByteStringShardContext(ByteString.copyFrom(uuidBytes(shardContext))));
    }

    /**
     * From the web form of {@link #asWebId()}.
     *
     * @throws IllegalArgumentException when the text does not decode to 32 bytes
     */
    public static ShardAwareId fromString(String webId) {
        if (webId == null) {
            throw new IllegalArgumentException("webId must not be null.");
        }
        byte[] bytes = Base64.decodeBase64(webId);
        if (bytes.length != 2 * UUID_BYTES) {
            throw new IllegalArgumentException(String.format("Invalid shard aware id [%s].", webId));
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        UUID id = new UUID(buffer.getLong(), buffer.getLong());
        return new ShardAwareId(id, new ByteStringShardContext(ByteString.copyFrom(bytes, UUID_BYTES, UUID_BYTES)));
    }

    public UUID getId() {
        return id;
    }

    public ShardContext getShardContext() {
        return shardContext;
    }

    /**
     * The id as URL-safe Base64 without padding.
     */
    public String asWebId() {
        ByteBuffer buffer = ByteBuffer.allocate(2 * UUID_BYTES);
        buffer.put(uuidBytes(id));
        buffer.put(shardContext.getValueAsBytes().toByteArray());
        return Base64.encodeBase64URLSafeString(buffer.array());
    }

    @Override
    public String toString() {
        return asWebId();
    }

    private static byte[] uuidBytes(UUID uuid) {
        return ByteBuffer.allocate(UUID_BYTES)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array();
    }
}

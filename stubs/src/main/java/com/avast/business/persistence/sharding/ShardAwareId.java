// Small replacement written for this project: an object id that also carries the shard of the object.
package com.avast.business.persistence.sharding;

import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.binary.Base64;

/**
 * The sharding model's {@link com.avast.bc.sharding.model.ShardAwareId} (a 16-byte id followed by
 * the 16 bytes of its shard context) with its text form for the web.
 */
public class ShardAwareId extends com.avast.bc.sharding.model.ShardAwareId {

    private static final int ID_LENGTH_BYTES = 16;

    protected ShardAwareId(ByteString id, ShardContext shardContext) {
        super(id, shardContext, ID_LENGTH_BYTES);
    }

    protected ShardAwareId(ByteString shardAwareIdBytes) {
        super(shardAwareIdBytes, ID_LENGTH_BYTES);
    }

    public static ShardAwareId create(ByteString objectId, ShardContext shardContext) {
        if (objectId == null) {
            throw new IllegalArgumentException("objectId must not be null.");
        }
        return new ShardAwareId(objectId, shardContext);
    }

    /**
     * From the web form (URL-safe Base64) of {@link #asWebId()}.
     */
    public static ShardAwareId fromString(String webId) {
        return new ShardAwareId(ByteString.copyFrom(Base64.decodeBase64(webId)));
    }

    public static ShardAwareId fromHexString(String hexString) {
        try {
            return new ShardAwareId(ByteString.copyFrom(Hex.decodeHex(hexString.toCharArray())));
        } catch (DecoderException e) {
            throw new IllegalArgumentException(String.format("Invalid hexString string [%s].", hexString), e);
        }
    }

    /**
     * The id as URL-safe Base64 without padding.
     */
    public String asWebId() {
        return Base64.encodeBase64URLSafeString(asBytes());
    }
}

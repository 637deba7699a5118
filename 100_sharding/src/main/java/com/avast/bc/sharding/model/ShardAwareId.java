package com.avast.bc.sharding.model;

import com.google.protobuf.ByteString;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * ShardAwareId represents 'Globally Unique Identifier'
 * which has a {@link ShardContext context} (usually tenant) encoded together with id value.
 */
public class ShardAwareId
{
    /**
     * The byte layout is the id bytes followed by 16 context bytes. With the default id length the
     * whole value is 32 bytes.
     */
    private static final int DEFAULT_ID_LENGTH_BYTES = 16;
    private static final int SHARD_CONTEXT_LENGTH_BYTES = 16;

    protected final ShardContext<?> shardContext;

    private final ByteString id;

    private final int idLengthBytes;

    protected ShardAwareId(ByteString id, ShardContext shardContext, int idLengthBytes)
    {
        if (id == null)
        {
            throw new IllegalArgumentException("id must not be null.");
        }

        if (idLengthBytes <= 0)
        {
            throw new IllegalArgumentException("idLengthBytes length has to be greater than 0.");
        }

        if (shardContext == null)
        {
            throw new IllegalArgumentException("shardContext must not be null.");
        }

        this.shardContext = shardContext;
        this.id = id;
        this.idLengthBytes = idLengthBytes;
    }

    /**
     * Parses the layout written by asBytes: the first idLengthBytes are the id and the rest are
     * the context. Both parts are copied into new arrays.
     */
    protected ShardAwareId(ByteString shardAwareIdBytes, int idLengthBytes)
    {
        if (shardAwareIdBytes == null)
        {
            throw new IllegalArgumentException("bytes must not be null.");
        }

        // Exact length only. With the default of 16 the input must be 32 bytes, so 31 or 33 bytes
        // are rejected with IllegalArgumentException.
        if (shardAwareIdBytes.size() != (idLengthBytes + SHARD_CONTEXT_LENGTH_BYTES))
        {
            throw new IllegalArgumentException(String.format("bytes must have size of %s B.",
                idLengthBytes + SHARD_CONTEXT_LENGTH_BYTES));
        }

        final byte[] bytesArray = shardAwareIdBytes.toByteArray();

        final byte[] idByteArray = new byte[idLengthBytes];
        System.arraycopy(bytesArray, 0, idByteArray, 0, idLengthBytes);

        final byte[] shardContextArray = new byte[SHARD_CONTEXT_LENGTH_BYTES];
        System.arraycopy(bytesArray, idLengthBytes, shardContextArray, 0, SHARD_CONTEXT_LENGTH_BYTES);

        this.id = ByteString.copyFrom(idByteArray);
        this.shardContext = newShardContext(ByteString.copyFrom(shardContextArray));
        this.idLengthBytes = idLengthBytes;
    }

    /**
     * Returns Shard context value contained within.
     *
     * @return {@link ShardContext}
     */
    public ShardContext getShardContext()
    {
        return shardContext;
    }

    private static ShardContext newShardContext(ByteString shardContextBytes)
    {
        return new ByteStringShardContext(shardContextBytes);
    }

    /**
     * Returns the {@code ByteString} representation of ID.
     * It consists of the object ID value and shard context.
     *
     * @return {@code ByteString} representation
     */
    public ByteString toByteString()
    {
        return ByteString.copyFrom(asBytes());
    }

    /**
     * Returns the byte array representation of ID.
     * It consists of the object ID value and shard context.
     *
     * @return byte array representation
     */
    public byte[] asBytes()
    {
        // The id goes at offset 0 and the context at offset idLengthBytes. With defaults that is
        // bytes 0–15 for the id and 16–31 for the context.
        byte[] bytes = new byte[getLength()];
        this.id.copyTo(bytes, 0);
        this.getShardContext().getValueAsBytes().copyTo(bytes, idLengthBytes);
        return bytes;
    }

    /**
     * Returns the string representation of ID, which is the Base64 encoding of bytes.
     * It consists of object ID and shard context bytes.
     *
     * @return string representation
     */
    public String asString()
    {
        // URL-safe Base64 with no padding. 32 bytes encode to 43 characters.
        return Base64.encodeBase64URLSafeString(this.asBytes());
    }

    /**
     * Creates new instance of {@code ShardAwareId} from given {@code objectId} and {@code shardContext}.
     *
     * @param objectId object ID value
     * @param shardContext shard context
     * @return new {@code ShardAwareId}
     */
    public static ShardAwareId create(final ByteString objectId, final ShardContext shardContext)
    {
        if (objectId == null)
        {
            throw new IllegalArgumentException("objectId must not be null.");
        }

        // The shard context is null-checked by the constructor. The id length is always the
        // default 16.
        return new ShardAwareId(objectId, shardContext, DEFAULT_ID_LENGTH_BYTES);
    }

    /**
     * Returns the {@code ShardAwareId} parsed from the {@code ByteString}.
     * {@code ByteString} must contain valid object id and shard context bytes.
     *
     * @param bytes bytes
     * @return ID constructed from bytes
     */
    public static ShardAwareId fromByteString(final ByteString bytes)
    {
        // Input must be exactly 32 bytes; any other size throws IllegalArgumentException.
        return new ShardAwareId(bytes, DEFAULT_ID_LENGTH_BYTES);
    }

    private int getLength()
    {
        return idLengthBytes + SHARD_CONTEXT_LENGTH_BYTES;
    }

    /**
     * Returns the object ID part of this {@code ShardAwareId}.
     *
     * @return object ID
     */
    public ByteString getId()
    {
        return id;
    }

    @Override
    public String toString()
    {
        // Returns the Base64 form, so fromString can parse it back.
        return asString();
    }

    /**
     * Returns the {@code ShardAwareId} parsed from given Base64 encoded string.
     *
     * @param accountKey string to be parsed
     * @return parsed ID
     */
    public static ShardAwareId fromString(final String accountKey)
    {
        // commons-codec decodes both the standard and the URL-safe alphabet, so output of asString
        // parses back. A wrong decoded length fails in the constructor.
        final byte[] bytes = Base64.decodeBase64(accountKey);
        return new ShardAwareId(ByteString.copyFrom(bytes), DEFAULT_ID_LENGTH_BYTES);
    }

    /**
     * Returns the {@code ShardAwareId} from given {@code tokenId} string.
     * <p>
     * Method expects tokenId to be Hex encoded.
     *
     * @param tokenId string identifier to be parsed
     * @return parsed ShardAwareId
     */
    public static ShardAwareId fromHexString(final String tokenId)
    {
        try
        {
            // Needs 64 hex digits to produce 32 bytes. Odd-length or non-hex input becomes
            // IllegalArgumentException. A null tokenId throws NullPointerException here instead.
            final byte[] tokenBytes = Hex.decodeHex(tokenId.toCharArray());
            final ShardAwareId shardAwareId = fromByteString(ByteString.copyFrom(tokenBytes));
            return shardAwareId;
        }
        catch (DecoderException e)
        {
            throw new IllegalArgumentException(String.format("Invalid hexString string [%s].", tokenId), e);
        }
    }
}

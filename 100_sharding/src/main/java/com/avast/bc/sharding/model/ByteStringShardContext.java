package com.avast.bc.sharding.model;

import com.google.protobuf.ByteString;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Shard context held as bytes, usually the 16 bytes of the company group's UUID. Its string form
 * is the lowercase hex of the bytes, which is the UUID's text without dashes, and
 * {@link #fromString(String)} reads that form back.
 */
public final class ByteStringShardContext implements ShardContext<ByteString>
{
    private final ByteString value;

    public ByteStringShardContext(final ByteString value)
    {
        this.value = value == null ? ByteString.EMPTY : value;
    }

    /**
     * Parses the hex form written by {@link #getValueAsString()}.
     *
     * @throws IllegalArgumentException if the text is not hex
     */
    public static ByteStringShardContext fromString(final String hexString)
    {
        if (hexString == null)
        {
            throw new IllegalArgumentException("shard context string must not be null.");
        }
        try
        {
            return new ByteStringShardContext(ByteString.copyFrom(Hex.decodeHex(hexString.toCharArray())));
        }
        catch (DecoderException e)
        {
            throw new IllegalArgumentException(String.format("Invalid shard context string [%s].", hexString), e);
        }
    }

    @Override
    public ByteString getValue()
    {
        return value;
    }

    @Override
    public String getValueAsString()
    {
        return Hex.encodeHexString(value.toByteArray());
    }

    @Override
    public ByteString getValueAsBytes()
    {
        return value;
    }

    public boolean isEmpty()
    {
        return value.isEmpty();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof ByteStringShardContext))
        {
            return false;
        }
        return value.equals(((ByteStringShardContext) obj).value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }

    @Override
    public String toString()
    {
        return "ByteStringShardContext[" + getValueAsString() + "]";
    }
}

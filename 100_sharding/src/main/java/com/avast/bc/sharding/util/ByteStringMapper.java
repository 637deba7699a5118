/*
 * Turns a token written as hex, as a UUID or as Base64 into its raw bytes. convert first
 * normalizes the token to URL-safe Base64 through toBase64, then decodes that Base64 into a
 * ByteString, so the hex and UUID paths encode their bytes only to decode them again.
 */
package com.avast.bc.sharding.util;


import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.UUID;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public final class ByteStringMapper
{
    public static ByteString convert(final String token)
    {
        final String b64 = toBase64(token);
        return base64ToByteString(b64);
    }

    private static ByteString base64ToByteString(final String base64)
    {
        return ByteString.copyFrom(Base64.decodeBase64(base64));
    }

    private static String toBase64(final String value)
    {
        // Checks run in this order, so a token made only of hex digits is read as hex even if it
        // is also valid Base64: "abcd" yields the bytes 0xab, 0xcd rather than its Base64
        // decoding.
        if (isHexString(value))
        {
            return hexToBase64(value);
        }
        else if (isUUID(value))
        {
            return uuidToBase64(value);
        }
        else if (isBase64(value))
        {
            return value;
        }
        else
        {
            throw new IllegalArgumentException(String.format("Unable to decode to base64. [%s]", value));
        }
    }

    private static boolean isBase64(final String value)
    {
        return Base64.isBase64(value);
    }

    private static boolean isHexString(final String value)
    {
        // Odd-length digit strings such as "abc" pass this test but make decodeHex fail, which
        // hexToBase64 rethrows as an unchecked RuntimeException.
        return value.matches("^[0-9a-fA-F]+$");
    }

    private static boolean isUUID(final String value)
    {
        try
        {
            UUID.fromString(value);
            return true;
        }
        catch (IllegalArgumentException e)
        {
            // A malformed UUID makes fromString throw IllegalArgumentException, which here only
            // means the Base64 check is tried next.
            return false;
        }
    }

    private static String hexToBase64(final String hex)
    {
        Preconditions.checkNotNull(hex, "hex must not be null.");

        final byte[] hexBytes;
        try
        {
            hexBytes = Hex.decodeHex(hex.toCharArray());
        }
        catch (DecoderException e)
        {
            throw new RuntimeException("Unable to decode hex string.", e);
        }
        return Base64.encodeBase64URLSafeString(hexBytes);
    }

    private static String uuidToBase64(final String uuid)
    {
        Preconditions.checkNotNull(uuid, "uuid must not be null.");

        final byte[] uuidBytes = UUIDByteStringMapper.uuidToByteString(UUID.fromString(uuid)).toByteArray();

        return Base64.encodeBase64URLSafeString(uuidBytes);
    }

    private ByteStringMapper()
    {
    }
}

/*
 * Converts ids between their protobuf ByteString form and text: canonical UUID strings, lowercase
 * hex, and URL-safe Base64 web ids. The conversion methods return null for null input. UUID
 * conversions go through UUIDByteStringMapper, except idAsString, which reads the two longs itself
 * and falls back to hex for an id that is not 16 bytes long.
 */
package com.avast.bc.common.util;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public class IdUtil {

    public static String idAsHexString(ByteString id) {
        if (id == null)
            return null;

        return Hex.encodeHexString(id.toByteArray());
    }

    public static ByteString idAsByteString(String id) {
        if (id == null)
            return null;

        // An empty string maps to the empty ByteString rather than reaching UUID.fromString, which
        // would reject it.
        if (id.isEmpty())
            return idEmpty();

        return UUIDByteStringMapper.uuidToByteString(UUID.fromString(id));
    }

    public static String idAsString(ByteString id) {
        if (id == null)
            return null;

        ByteBuffer byteBuffer = id.asReadOnlyByteBuffer();
        if (byteBuffer.capacity() != 16) // we did not expect this, just convert hex to text
            return idAsHexString(id);

        // The buffer is big-endian, so the first eight bytes form the most significant half; e.g.
        // bytes 00 through 0f give 00010203-0405-0607-0809-0a0b0c0d0e0f.
        long firstLong = byteBuffer.getLong();
        long secondLong = byteBuffer.getLong();

        return new UUID(firstLong, secondLong).toString();
    }

    public static String byteStringIdAsWebId(ByteString id) {
        if (id == null) {
            return null;
        }
        if (id.isEmpty()) {
            return "";
        }
        byte[] rawValue = id.toByteArray();
        // URL-safe Base64 without padding, so a 16-byte id becomes 22 characters using '-' and '_'
        // instead of '+' and '/'.
        return Base64.encodeBase64URLSafeString(rawValue);
    }

    public static ByteString webIdAsByteStringId(String id) {
        if (id == null) {
            return null;
        }
        // Commons Codec decoding accepts both URL-safe and standard alphabets, skips characters
        // outside them instead of throwing, and turns an empty string into an empty ByteString.
        byte[] bytes = Base64.decodeBase64(id);
        return ByteString.copyFrom(bytes);
    }

    public static ByteString idAsByteString(UUID id) {
        if (id == null)
            return null;

        return UUIDByteStringMapper.uuidToByteString(id);
    }

    /**
     * The UUID of a 16-byte id; null for a null id.
     *
     * @throws IllegalArgumentException if the id does not have 16 bytes
     */
    public static UUID idAsUuid(ByteString id) {
        if (id == null)
            return null;

        return UUIDByteStringMapper.byteStringToUUID(id);
    }

    /**
     * A valid id is present and not empty.
     */
    public static boolean isValid(ByteString id) {
        return id != null && !id.isEmpty();
    }

    public static ByteString idEmpty() {
        // isValid returns false for this value.
        return ByteString.copyFrom("".getBytes());
    }
}

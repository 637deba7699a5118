package com.avast.bc.common.idgenerator;

import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Converts UUIDs to the 16-byte ByteString ids that are stored and sent, and back: the most
 * significant half first, both halves in big-endian order.
 */
public final class UUIDByteStringMapper {

    private static final int UUID_BYTES = 16;

    private UUIDByteStringMapper() {
    }

    public static ByteString uuidToByteString(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(UUID_BYTES);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        buffer.flip();
        return ByteString.copyFrom(buffer);
    }

    /**
     * @throws IllegalArgumentException if the id does not have 16 bytes
     */
    public static UUID byteStringToUUID(ByteString byteString) {
        if (byteString == null) {
            return null;
        }
        if (byteString.size() != UUID_BYTES) {
            throw new IllegalArgumentException("A UUID id must have " + UUID_BYTES + " bytes, got " + byteString.size() + ".");
        }
        ByteBuffer buffer = byteString.asReadOnlyByteBuffer();
        long mostSignificantBits = buffer.getLong();
        long leastSignificantBits = buffer.getLong();
        return new UUID(mostSignificantBits, leastSignificantBits);
    }
}

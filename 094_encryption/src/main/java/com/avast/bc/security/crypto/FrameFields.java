package com.avast.bc.security.crypto;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The frame fields that a MAC or a signature covers besides the payload, in one unambiguous byte
 * form: expiration (8 bytes), sender length (4) and bytes, frame type (4), plugin name length (4)
 * and UTF-8 bytes. A null sender or plugin counts as empty.
 */
final class FrameFields {

    private FrameFields() {
    }

    static byte[] encode(long expiration, byte[] sender, int frameType, String plugin) {
        byte[] senderBytes = sender == null ? new byte[0] : sender;
        byte[] pluginBytes = plugin == null ? new byte[0] : plugin.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + 4 + senderBytes.length + 4 + 4 + pluginBytes.length)
                .putLong(expiration)
                .putInt(senderBytes.length)
                .put(senderBytes)
                .putInt(frameType)
                .putInt(pluginBytes.length)
                .put(pluginBytes)
                .array();
    }
}

/*
 * Lets stream code read a ByteBuffer from its position to its limit. The buffer is shared and not
 * copied, so each read moves the buffer's own position.
 */
package com.avast.bc.security.crypto;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads the remaining bytes of a buffer; reading moves the buffer's position.
 */
public class ByteBufferBackedInputStream extends InputStream {

    private final ByteBuffer buffer;

    public ByteBufferBackedInputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read() {
        if (!buffer.hasRemaining()) {
            return -1;
        }
        // The mask turns a signed byte into 0 to 255, so the byte 0xFF returns 255 and not -1, the
        // end marker.
        return buffer.get() & 0xff;
    }

    @Override
    public int read(byte[] bytes, int offset, int length) {
        if (length == 0) {
            return 0;
        }
        if (!buffer.hasRemaining()) {
            return -1;
        }
        // Example: with 5 bytes left and 8 asked for, 5 are copied and 5 is returned.
        int count = Math.min(length, buffer.remaining());
        buffer.get(bytes, offset, count);
        return count;
    }

    @Override
    public int available() {
        return buffer.remaining();
    }
}

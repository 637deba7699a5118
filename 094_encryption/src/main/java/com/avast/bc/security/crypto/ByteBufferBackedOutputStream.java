package com.avast.bc.security.crypto;

import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Collects what is written into a byte buffer that grows as needed.
 */
public class ByteBufferBackedOutputStream extends OutputStream {

    private ByteBuffer buffer;

    public ByteBufferBackedOutputStream(int initialCapacity) {
        this.buffer = ByteBuffer.allocate(Math.max(initialCapacity, 16));
    }

    @Override
    public void write(int b) {
        ensureCapacity(1);
        buffer.put((byte) b);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) {
        ensureCapacity(length);
        buffer.put(bytes, offset, length);
    }

    private void ensureCapacity(int more) {
        if (buffer.remaining() < more) {
            ByteBuffer larger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + more));
            buffer.flip();
            larger.put(buffer);
            buffer = larger;
        }
    }

    /**
     * A read-only view of the bytes written so far, positioned at the first of them.
     */
    public ByteBuffer asByteBuffer() {
        ByteBuffer view = buffer.duplicate();
        view.flip();
        return view.asReadOnlyBuffer();
    }
}

// Small replacement written for this project: an output stream that collects what is written into a growing byte buffer.
package com.avast;

import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteBufferBackedOutputStream extends OutputStream {

    private ByteBuffer buffer;

    public ByteBufferBackedOutputStream(int initialCapacity) {
        this.buffer = ByteBuffer.allocate(initialCapacity);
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
     * A read-only view of the bytes written so far.
     */
    public ByteBuffer asByteBuffer() {
        ByteBuffer view = buffer.duplicate();
        view.flip();
        return view.asReadOnlyBuffer();
    }
}

package com.avast.bc.security.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into another.
 */
public final class Pipe {

    private static final int BUFFER_SIZE = 8192;

    private Pipe() {
    }

    /**
     * Copies everything the input holds into the output; neither stream is closed.
     *
     * @return the number of bytes copied
     */
    public static long apply(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}

// Small replacement written for this project: copies a stream into another.
package com.avast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Pipe {

    private Pipe() {
    }

    /**
     * Copies everything the input holds into the output; neither stream is closed.
     */
    public static long apply(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}

// Small replacement written for this project: the start of one measured method call.
package com.avast.metrics.object.method;

public final class Token {

    private final long startNanos = System.nanoTime();

    long elapsedNanos() {
        return System.nanoTime() - startNanos;
    }
}

/*
 * Unchecked wrapper that keeps the underlying rendering or encoding failure as its cause.
 */
package com.avast.bc.freemarker;

public class FreemarkerUtilException extends RuntimeException {

    public FreemarkerUtilException(final Throwable cause) {
        super("Could not render Freemarker template.", cause);
    }
}

/*
 * Checked exception wrapping the cause of a template rendering failure.
 */
package com.avast.bc.common.freemarker;

public class FreemarkerUtilException extends Exception {
    public FreemarkerUtilException(Throwable cause) {
        super(cause);
    }
}

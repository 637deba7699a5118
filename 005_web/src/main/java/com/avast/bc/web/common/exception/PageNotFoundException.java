package com.avast.bc.web.common.exception;

/**
 * This exception should be thrown when requested page can not be found
 *
 */
public class PageNotFoundException extends RuntimeException {

    /**
     * Changing this value breaks deserializing instances written with the current one.
     */
    private static final long serialVersionUID = 343434234L;

    public PageNotFoundException() {
        super();
    }

    public PageNotFoundException(String msg) {
        super(msg);
    }

    public PageNotFoundException(Throwable cause) {
        super(cause);
    }

    public PageNotFoundException(String msg, Throwable cause) {
        super(msg, cause);
    }

}

/*
 * Checked exception whose message always puts a fixed email-building error text before the detail
 * it was given.
 */
package com.avast.bc.emailclient.model;

/**
 * Exception for problems that occurred during building email message.
 */
public class EmailClientException extends Exception {

    /**
     * With only a cause, the detail becomes the cause's toString text, so the message also names
     * the cause's class.
     */
    public EmailClientException(Exception cause) {
        super(cause);
    }

    public EmailClientException(String s) {
        super(s);
    }

    public EmailClientException(String msg, Exception cause) {
        super(msg, cause);
    }

    @Override
    public String getMessage() {
        return String.format("An error has occurred during email message building. Detail: %s" , super.getMessage());
    }
}

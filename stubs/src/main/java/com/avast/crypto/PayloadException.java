// Small replacement written for this project: data that cannot be encrypted or decrypted.
package com.avast.crypto;

public class PayloadException extends Exception {

    public PayloadException(String message) {
        super(message);
    }

    public PayloadException(String message, Throwable cause) {
        super(message, cause);
    }
}

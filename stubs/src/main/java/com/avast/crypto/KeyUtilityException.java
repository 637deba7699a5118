// Small replacement written for this project: a key that cannot be read.
package com.avast.crypto;

public class KeyUtilityException extends Exception {

    public KeyUtilityException(String message, Throwable cause) {
        super(message, cause);
    }
}

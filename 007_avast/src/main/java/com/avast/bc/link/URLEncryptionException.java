/*
 * Checked exception carrying only the cause of a URLEncryption failure.
 */
package com.avast.bc.link;

public class URLEncryptionException extends Exception {

    public URLEncryptionException(Throwable cause) {
        super(cause);
    }
}

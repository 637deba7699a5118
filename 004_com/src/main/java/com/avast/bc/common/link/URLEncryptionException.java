/*
 * Checked exception wrapping why URL query encryption or decoding failed.
 */
package com.avast.bc.common.link;

public class URLEncryptionException extends Exception {

    public URLEncryptionException(final Throwable cause) {
        super(cause);
    }
}

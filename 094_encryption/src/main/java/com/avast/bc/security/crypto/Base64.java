package com.avast.bc.security.crypto;

/**
 * Base64 text of binary data, as keys and credentials are exchanged.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Line breaks and other characters outside the Base64 alphabet are skipped.
     */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }

    /**
     * @param lineSeparated whether the text is broken into lines of 76 characters ended by CRLF
     */
    public static String encodeToString(byte[] data, boolean lineSeparated) {
        if (lineSeparated) {
            return java.util.Base64.getMimeEncoder().encodeToString(data);
        }
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}

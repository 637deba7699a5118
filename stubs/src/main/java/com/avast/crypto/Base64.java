// Small replacement written for this project: Base64 decoding with the JDK.
package com.avast.crypto;

public final class Base64 {

    private Base64() {
    }

    /**
     * Line breaks and other characters outside the Base64 alphabet are skipped.
     */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}

package com.avast.bc.security.crypto;

/**
 * Text forms of binary data.
 */
public final class Utility {

    private static final int PEM_LINE_LENGTH = 64;

    private Utility() {
    }

    /**
     * The begin marker, the data in Base64 in lines of lineLength characters (64, the PEM width,
     * when not positive), each ended by CRLF, and the end marker.
     */
    public static String encodeBase64Block(byte[] data, String begin, String end, int lineLength) {
        int width = lineLength > 0 ? lineLength : PEM_LINE_LENGTH;
        String encoded = java.util.Base64.getEncoder().encodeToString(data);
        StringBuilder block = new StringBuilder(begin);
        for (int i = 0; i < encoded.length(); i += width) {
            block.append(encoded, i, Math.min(encoded.length(), i + width)).append("\r\n");
        }
        return block.append(end).toString();
    }
}

/*
 * Trims and crops strings to a character limit, where a limit of zero means no limit and null
 * passes through.
 */
package com.avast.bc.common.util;

public class StringUtil {

    public static String trimcrop(String input, int maxChars) {
        if (input == null) {
            return null;
        }
        String trimmed = input.trim();

        if (maxChars == 0) {
            return trimmed;
        }
        // Counts UTF-16 chars, e.g. "  abcdef " with 3 gives "abc". A negative limit throws
        // StringIndexOutOfBoundsException.
        return trimmed.substring(0, Math.min(trimmed.length(), maxChars));
    }

    public static String crop(String input, int maxChars) {
        if (input == null) {
            return null;
        }

        if (maxChars == 0) {
            return input;
        }
        return input.substring(0, Math.min(input.length(), maxChars));
    }
}

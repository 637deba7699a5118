/*
 * Escapes angle brackets as HTML entities and returns null for null; ampersands and quotes are
 * left unchanged.
 */
package com.avast.bc.common.util;

public class HtmlSanitizerUtil {

    public static String sanitize(String text) {
        if (text == null) {
            return null;
        }

        String sanitizedText = text.replaceAll("(<)", "&lt;");
        return sanitizedText.replaceAll("(>)", "&gt;");
    }
}

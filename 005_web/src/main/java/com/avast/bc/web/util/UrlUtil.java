package com.avast.bc.web.util;

import com.avast.bc.util.assertion.ArgumentAssertion;
import org.springframework.util.StringUtils;

import java.util.Optional;

/**
 * Utilities for URL.
 */
public class UrlUtil {

    /**
     * Returns query string from given URL.
     * 
     * @param includeQuestionMark leading '?' character.
     * @return query string or empty if not present in the URL.
     */
    public static Optional<String> queryStringFromUrl(String url, boolean includeQuestionMark) {
        ArgumentAssertion.mustNotBeNull(url, "URL");

        String queryString;
        // Only the first '?' counts, and everything after it is kept, including any fragment. E.g.
        // "/p?a=1" gives "a=1", or "?a=1" with includeQuestionMark.
        int queryStringStart = url.indexOf("?");
        if (queryStringStart == -1) {
            return Optional.empty();
        }
        if (!includeQuestionMark) {
            queryStringStart++;
        }
        queryString = url.substring(queryStringStart);
        boolean hasText = StringUtils.hasText(queryString);
        if (!hasText) {
            return Optional.empty();
        }
        return Optional.ofNullable(queryString);
    }

}

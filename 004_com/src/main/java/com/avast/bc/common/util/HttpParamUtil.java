/*
 * Builds and parses URL query strings: one method appends one URL-encoded parameter to a URL, the
 * other splits a query string into a map of keys to raw values.
 */
package com.avast.bc.common.util;

import org.springframework.util.StringUtils;
import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class HttpParamUtil {

    public static String concatAndEncodeGetParameter(String url, String paramName, String param) {
        // A missing name or value leaves the URL as it is, null included; only the value is
        // encoded, and the name is appended as given.
        if (param == null || paramName == null) {
            return url;
        }

        if (url == null) {
            return null;
        }

        String encodedParam = null;

        try {
            encodedParam = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("Unsuported encoding exception in String utils.");
        }

        // Any '?' already in the URL means a query exists, so '&' is used instead; e.g. "/a?x=1"
        // with q and "b c" gives "/a?x=1&q=b+c".
        if (url.contains("?")) {
            return url + "&" + paramName + "=" + encodedParam;
        }

        return url + "?" + paramName + "=" + encodedParam;
    }

    public static Map<String, String> parseQueryString(String queryString) {
        Map<String, String> params = Maps.newHashMap();
        if (!StringUtils.hasText(queryString)) {
            return params;
        }
        String sanitizedQueryString = sanitizeQueryString(queryString);
        String[] keyValueArray = sanitizedQueryString.split("&");
        for (String keyValue : keyValueArray) {
            // Values keep everything after the first '=', so "a=b=c" maps a to "b=c". "a" and "a="
            // both map a to null, a repeated key keeps its last value, and nothing is URL-decoded.
            String[] keyValueParsed = keyValue.split("=");
            String key = keyValueParsed[0];
            if (keyValueParsed.length == 1) {
                params.put(key, null);
            } else {
                String value = keyValue.substring(key.length() + 1);
                params.put(key, value);
            }
        }
        return params;
    }

    private static String sanitizeQueryString(String queryString) {
        // Every '?' is removed, not only a leading one.
        return queryString.replace("?", "");
    }
}

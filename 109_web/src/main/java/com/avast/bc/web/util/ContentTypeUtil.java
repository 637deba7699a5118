package com.avast.bc.web.util;

import com.avast.bc.util.assertion.ArgumentAssertion;

import javax.servlet.http.HttpServletRequest;

/**
 * Common utilities for requests with a content type use.
 *
 */
public final class ContentTypeUtil {
    /**
     * Utility class private constructor.
     *
     * @throws RuntimeException
     *             Always.
     */
    private ContentTypeUtil() {
        // This throws even when the constructor is called through reflection, so no instance can
        // exist.
        throw new RuntimeException(";-)");
    }

    /**
     * Checks whether the http request content has json mime type.
     *
     * @param request
     *            Request to be checked.
     * @return True if the content of the http request has json mime type, false otherwise.
     */
    public static boolean isJson(final HttpServletRequest request) {
        ArgumentAssertion.mustNotBeNull(request, "request");
        // Uses contains rather than equals, so values with parameters such as "application/json;
        // charset=UTF-8" still match.
        return request.getContentType() != null && request.getContentType().contains("application/json");
    }

}

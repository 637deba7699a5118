/*
 * Stands in for an HTTP response in tests by recording what a handler did instead of writing to a
 * servlet response. It keeps cookies by name, headers, the status code and any redirect URL. Each
 * send method marks the response completed and sets a status, so a test can inspect
 * isResponseCompleted, getHttpStatus and getRedirectLink afterwards.
 */
package com.avast.bc.common.web.test;

import com.avast.bc.common.web.Response;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public class TestResponse implements Response {

    private final Map<String, Cookie> cookies = Maps.newHashMap();
    private final Map<String, String> headers = Maps.newHashMap();
    private boolean responseCompleted = false;
    /**
     * Stays 0 until one of the send methods runs.
     */
    private int httpStatus;
    private String redirectLink;

    @Override
    public void addHeader(final String name, final String value) {
        headers.put(name, value);
    }

    public String getHeader(final String name) {
        return headers.get(name);
    }

    @Override
    public void createCookie(final Cookie cookie) {
        // Keyed by name, so creating a cookie with an existing name replaces it.
        cookies.put(cookie.getName(), cookie);
    }

    @Override
    public void eraseCookie(final Cookie cookie) {
        // Removes by name only and ignores the cookie's other attributes; erasing a cookie that
        // was never created does nothing.
        cookies.remove(cookie.getName());
    }

    public boolean containsCookie(String name) {
        return cookies.containsKey(name);
    }

    @Override
    public boolean isResponseCompleted() {
        return responseCompleted;
    }

    @Override
    public void sendRedirect(final String url) throws Exception {
        responseCompleted = true;
        redirectLink = url;
        // A redirect is recorded as 303 See Other together with the target URL.
        httpStatus = HttpServletResponse.SC_SEE_OTHER;
    }

    @Override
    public void sendUnAuthorized() {
        responseCompleted = true;
        httpStatus = HttpServletResponse.SC_UNAUTHORIZED;
    }

    @Override
    public void sendInternalError() {
        responseCompleted = true;
        httpStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
    }

    @Override
    public void sendStatus(final int status) {
        responseCompleted = true;
        // Any int is stored as given, with no range check.
        httpStatus = status;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

}

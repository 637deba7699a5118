// Small replacement written for this project: a servlet response seen through the console's response interface.
package com.avast.business.web.ui.servlet;

import com.avast.bc.common.web.Response;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * The response counts as completed once a redirect or a status has been sent through it, or once the
 * servlet response is committed.
 */
public class ServletResponse implements Response {

    private final HttpServletResponse response;
    private boolean completed;

    public ServletResponse(HttpServletResponse response) {
        this.response = response;
    }

    @Override
    public void addHeader(String name, String value) {
        response.addHeader(name, value);
    }

    @Override
    public void createCookie(Cookie cookie) {
        response.addCookie(cookie);
    }

    /**
     * Sends the cookie again, empty and expired, so that the client drops it.
     */
    @Override
    public void eraseCookie(Cookie cookie) {
        Cookie erased = new Cookie(cookie.getName(), "");
        if (cookie.getDomain() != null) {
            erased.setDomain(cookie.getDomain());
        }
        erased.setPath(cookie.getPath() == null ? "/" : cookie.getPath());
        erased.setSecure(cookie.getSecure());
        erased.setHttpOnly(cookie.isHttpOnly());
        erased.setMaxAge(0);
        response.addCookie(erased);
    }

    @Override
    public void sendRedirect(String url) throws IOException {
        response.sendRedirect(url);
        completed = true;
    }

    @Override
    public void sendUnAuthorized() throws IOException {
        sendStatus(HttpServletResponse.SC_UNAUTHORIZED);
    }

    @Override
    public void sendInternalError() throws IOException {
        sendStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }

    @Override
    public void sendStatus(int status) throws IOException {
        response.setStatus(status);
        response.flushBuffer();
        completed = true;
    }

    @Override
    public boolean isResponseCompleted() {
        return completed || response.isCommitted();
    }
}

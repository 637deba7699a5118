/*
 * Abstraction over an outgoing HTTP response, covering headers, cookie creation and erasure,
 * redirects and status replies, plus a check whether the response is already completed.
 */
package com.avast.bc.common.web;

import javax.servlet.http.Cookie;

public interface Response {

    void addHeader(String name, String value);

    void createCookie(Cookie cookie);

    void eraseCookie(Cookie cookie);

    void sendRedirect(String url) throws Exception;

    void sendUnAuthorized() throws Exception;

    void sendInternalError() throws Exception;

    void sendStatus(int status) throws Exception;

    boolean isResponseCompleted();
}

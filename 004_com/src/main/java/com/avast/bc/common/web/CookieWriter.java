/*
 * Contract for adding a cookie to a response, with the request available for shaping the cookie
 * first.
 */
package com.avast.bc.common.web;

import javax.servlet.http.Cookie;

public interface CookieWriter {

    void write(Cookie cookie, Request request, Response response);

}

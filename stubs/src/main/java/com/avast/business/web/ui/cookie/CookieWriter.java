// Small replacement written for this project: writes cookies of the platform to responses, always HttpOnly.
package com.avast.business.web.ui.cookie;

import com.avast.bc.common.web.Response;

import javax.inject.Named;
import javax.servlet.http.Cookie;

@Named
public class CookieWriter {

    public void write(Cookie cookie, Response response) {
        cookie.setHttpOnly(true);
        response.createCookie(cookie);
    }
}

// Small replacement written for this project: reads cookies of servlet requests.
package com.avast.business.web.ui.servlet;

import java.util.Arrays;
import java.util.Optional;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public final class ServletRequestUtil {

    private ServletRequestUtil() {
    }

    /**
     * The first cookie of the given name; empty when the request has none.
     */
    public static Optional<Cookie> getCookie(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        if (cookies == null || name == null) {
            return Optional.empty();
        }
        return Arrays.stream(cookies).filter(cookie -> name.equals(cookie.getName())).findFirst();
    }
}

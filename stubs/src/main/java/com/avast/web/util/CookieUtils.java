// Small replacement written for this project: reads request cookies from and puts response cookies into the request attributes.
package com.avast.web.util;

import com.avast.web.configuration.CookieConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jboss.netty.handler.codec.http.Cookie;
import org.jboss.netty.handler.codec.http.CookieDecoder;
import org.jboss.netty.handler.codec.http.CookieEncoder;
import org.jboss.netty.handler.codec.http.DefaultCookie;

public final class CookieUtils {

    /**
     * The cookies of the request, a Set of Netty cookies, once decoded.
     */
    public static final String REQUEST_COOKIES_ATTRIBUTE = "REQUEST_COOKIES";

    /**
     * The Set-Cookie headers of the response, one list element per cookie.
     */
    public static final String RESPONSE_SET_COOKIE_ATTRIBUTE = "Response:Set-Cookie";

    private CookieUtils() {
    }

    /**
     * The cookies of the request: decoded from its Cookie header on first use and kept in the attributes.
     */
    @SuppressWarnings("unchecked")
    public static Set<Cookie> requestCookies(Map<String, Object> attributes) {
        Object cookies = attributes.get(REQUEST_COOKIES_ATTRIBUTE);
        if (cookies instanceof Set) {
            return (Set<Cookie>) cookies;
        }
        Object header = attributes.get("Request:Cookie");
        Set<Cookie> decoded = header == null ? Collections.<Cookie>emptySet() : new CookieDecoder().decode(header.toString());
        attributes.put(REQUEST_COOKIES_ATTRIBUTE, decoded);
        return decoded;
    }

    /**
     * The value of the request's cookie of that name, or null.
     */
    public static String getValueOfCookieWithName(Map<String, Object> attributes, String name) {
        for (Cookie cookie : requestCookies(attributes)) {
            if (cookie.getName().equals(name)) {
                return cookie.getValue();
            }
        }
        return null;
    }

    public static Cookie createCookie(String value, CookieConfiguration configuration) {
        Cookie cookie = new DefaultCookie(configuration.getCookieName(), value == null ? "" : value);
        cookie.setDomain(configuration.getCookieDomain());
        cookie.setPath(configuration.getCookiePath());
        cookie.setSecure(configuration.isCookieSecure());
        cookie.setMaxAge(configuration.getMaxAge());
        return cookie;
    }

    /**
     * Adds the cookie to the response; it replaces a cookie of the same name added before.
     */
    @SuppressWarnings("unchecked")
    public static void insertNewCookieToAttributes(Map<String, Object> attributes, Cookie cookie) {
        CookieEncoder encoder = new CookieEncoder(true);
        encoder.addCookie(cookie);
        String header = encoder.encode();
        Object existing = attributes.get(RESPONSE_SET_COOKIE_ATTRIBUTE);
        List<String> headers = existing instanceof List ? (List<String>) existing : new ArrayList<String>();
        headers.removeIf(h -> h.startsWith(cookie.getName() + "="));
        headers.add(header);
        attributes.put(RESPONSE_SET_COOKIE_ATTRIBUTE, headers);
    }

    /**
     * Tells the client to delete the cookie: an empty value that expires at once.
     */
    public static void eraseCookie(Map<String, Object> attributes, CookieConfiguration configuration) {
        Cookie cookie = createCookie("", configuration);
        cookie.setMaxAge(0);
        insertNewCookieToAttributes(attributes, cookie);
    }
}

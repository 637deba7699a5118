/*
 * Writes a cookie to the response after deriving its domain from the request host through
 * HostCookieMapper.
 */
package com.avast.bc.common.web;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.Cookie;

@Named
public class HostCookieWriter implements CookieWriter {

    private final HostCookieMapper hostCookieMapper;

    @Inject
    public HostCookieWriter(HostCookieMapper hostCookieMapper) {
        this.hostCookieMapper = hostCookieMapper;
    }

    @Override
    public void write(Cookie cookie, Request request, Response response) {
        final String host = request.getHost();
        if (host != null) {
            // A host such as a.b.example gives .b.example. With a null host, the cookie keeps
            // whatever domain it already had.
            final String domain = hostCookieMapper.map(host);
            cookie.setDomain(domain);
        }

        response.createCookie(cookie);
    }
}

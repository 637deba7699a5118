// Small replacement written for this project: redirects a console user to another data center and remembers it in a location cookie.
package com.avast.business.web.core.sharding;

import com.avast.bc.common.web.authentication.BusinessConsoleCookieSettings;
import com.avast.bc.sharding.model.DataCenter;
import com.avast.bc.sharding.model.NetworkAddress;

import java.net.URISyntaxException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The Location header repeats the request on the target data center's client host; the location cookie
 * holds that host so that later requests go there directly.
 */
@Named
public class CookieBasedRedirectHeadersSetter implements RedirectHeadersSetter {

    static final String LOCATION_COOKIE = "bc-location";

    private final BusinessConsoleCookieSettings cookieSettings;

    @Inject
    public CookieBasedRedirectHeadersSetter(BusinessConsoleCookieSettings cookieSettings) {
        this.cookieSettings = cookieSettings;
    }

    @Override
    public void setRedirectHeadersInContextHolderResponse(DataCenter targetDC) {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        HttpServletRequest request = attributes.getRequest();
        HttpServletResponse response = attributes.getResponse();
        NetworkAddress address = targetDC.getClientNetworkAddress();
        try {
            String location = new URIBuilder(request.getRequestURL().toString())
                .setHost(address.getHost())
                .setPort(address.getPort())
                .build()
                .toString();
            if (request.getQueryString() != null) {
                location = location + "?" + request.getQueryString();
            }
            response.setHeader("Location", location);
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Unable to build the redirect location", e);
        }
        response.addCookie(locationCookie(address.getHost(), -1));
    }

    /**
     * Removes the location cookie from the current response's client.
     */
    public void clearLocationCookie() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        attributes.getResponse().addCookie(locationCookie("", 0));
    }

    private Cookie locationCookie(String value, int maxAge) {
        Cookie cookie = new Cookie(LOCATION_COOKIE, value);
        if (cookieSettings.getSessionCookieDomain() != null) {
            cookie.setDomain(cookieSettings.getSessionCookieDomain());
        }
        cookie.setPath(cookieSettings.getSessionCookiePath() == null ? "/" : cookieSettings.getSessionCookiePath());
        cookie.setSecure(cookieSettings.isSecureCookie());
        cookie.setHttpOnly(true);
        cookie.setMaxAge(maxAge);
        return cookie;
    }
}

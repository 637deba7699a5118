/*
 * Holds configurable settings for a session cookie and a params cookie, and turns them into either
 * a CookieConfiguration or a servlet Cookie. Both builders read the same domain, path, secure flag
 * and lifetime, and the params variant differs only in its name. The lifetime is stored in minutes
 * and converted to seconds on each build.
 */
package com.avast.bc.common.web;

import com.avast.web.configuration.CookieConfiguration;

import javax.servlet.http.Cookie;

import org.hibernate.validator.constraints.NotEmpty;

public class CookieSettings {

    @NotEmpty
    private String sessionCookieName;

    /**
     * Unlike the session name, this has no NotEmpty constraint, so it can stay null when nothing
     * sets it.
     */
    private String paramsCookieName;

    private boolean secureCookie;

    @NotEmpty
    private String sessionCookieDomain;

    @NotEmpty
    private String sessionCookiePath;

    /**
     * Lifetime in minutes, as the accessor names say, not seconds; it defaults to 0 when nothing
     * sets it.
     */
    private int maxAge;

    public String getSessionCookieName() {
        return sessionCookieName;
    }

    public void setSessionCookieName(String sessionCookieName) {
        this.sessionCookieName = sessionCookieName;
    }

    public String getParamsCookieName() {
        return paramsCookieName;
    }

    public void setParamsCookieName(String paramsCookieName) {
        this.paramsCookieName = paramsCookieName;
    }

    public boolean isSecureCookie() {
        return secureCookie;
    }

    public void setSecureCookie(boolean secureCookie) {
        this.secureCookie = secureCookie;
    }

    public String getSessionCookieDomain() {
        return sessionCookieDomain;
    }

    public void setSessionCookieDomain(String sessionCookieDomain) {
        this.sessionCookieDomain = sessionCookieDomain;
    }

    public String getSessionCookiePath() {
        return sessionCookiePath;
    }

    public void setSessionCookiePath(String sessionCookiePath) {
        this.sessionCookiePath = sessionCookiePath;
    }

    public int getMaxAgeMinutes() {
        return maxAge;
    }

    public void setMaxAgeMinutes(int maxAge) {
        this.maxAge = maxAge;
    }

    public CookieConfiguration cookieConfiguration() {
        CookieConfiguration cookie = new CookieConfiguration();
        cookie.setCookieDomain(getSessionCookieDomain());
        cookie.setCookieName(getSessionCookieName());
        cookie.setCookiePath(getSessionCookiePath());
        cookie.setCookieSecure(isSecureCookie());
        // Minutes to seconds, so 15 becomes a max age of 900.
        cookie.setMaxAge(maxAge * 60);
        return cookie;
    }

    /**
     * Starts from the session configuration, so every attribute except the name is copied from it,
     * and a null paramsCookieName yields a null name.
     */
    public CookieConfiguration paramCookieConfiguration() {
        CookieConfiguration cookieConfiguration = cookieConfiguration();
        cookieConfiguration.setCookieName(paramsCookieName);
        return cookieConfiguration;
    }

    /**
     * Uses the same name, domain, path, secure flag and seconds conversion as cookieConfiguration;
     * cookie() passes null, giving a cookie with no value.
     */
    public Cookie cookie(String value) {
        final Cookie cookie = new Cookie(getSessionCookieName(), value);
        cookie.setDomain(getSessionCookieDomain());
        cookie.setPath(getSessionCookiePath());
        cookie.setSecure(isSecureCookie());
        cookie.setMaxAge(maxAge * 60);
        return cookie;
    }

    public Cookie cookie() {
        return cookie(null);
    }
}

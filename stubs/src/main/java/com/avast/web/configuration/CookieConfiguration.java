// Small replacement written for this project: the name, domain, path, security and lifetime of a cookie that the web server sets.
package com.avast.web.configuration;

public class CookieConfiguration {

    private String cookieName;
    private String cookieDomain;
    private String cookiePath;
    private boolean cookieSecure;
    private int maxAge;

    public String getCookieName() {
        return cookieName;
    }

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public String getCookieDomain() {
        return cookieDomain;
    }

    public void setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
    }

    public String getCookiePath() {
        return cookiePath;
    }

    public void setCookiePath(String cookiePath) {
        this.cookiePath = cookiePath;
    }

    public boolean isCookieSecure() {
        return cookieSecure;
    }

    public void setCookieSecure(boolean cookieSecure) {
        this.cookieSecure = cookieSecure;
    }

    /**
     * In seconds; 0 deletes the cookie, a negative value makes it last for the browser session.
     */
    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }
}

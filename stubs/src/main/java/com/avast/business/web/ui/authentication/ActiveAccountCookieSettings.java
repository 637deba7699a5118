// Small replacement written for this project: the cookie that holds the account a user works in.
package com.avast.business.web.ui.authentication;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from web.cookies.active-account.
 */
@Named
@ConfigurationProperties(prefix = "web.cookies.active-account")
public class ActiveAccountCookieSettings {

    private String name = "BC-ACCOUNT";
    private String domain;
    private String path = "/";
    private boolean secure = true;
    private int maxAgeMinutes = 60 * 24 * 30;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public int getMaxAgeMinutes() {
        return maxAgeMinutes;
    }

    public void setMaxAgeMinutes(int maxAgeMinutes) {
        this.maxAgeMinutes = maxAgeMinutes;
    }
}

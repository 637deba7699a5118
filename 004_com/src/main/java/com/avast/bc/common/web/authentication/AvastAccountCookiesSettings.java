/*
 * Cookie settings bound from properties under web.cookies.avast-account, with defaults set in the
 * constructor that bound properties can override.
 */
package com.avast.bc.common.web.authentication;

import com.avast.bc.common.web.CookieSettings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "web.cookies.avast-account")
public class AvastAccountCookiesSettings extends CookieSettings {
    /**
     * No max age is set here, so the lifetime stays at 0 minutes unless configured.
     */
    public AvastAccountCookiesSettings() {
        setSecureCookie(true);
        setSessionCookieName("IDT2");
        setParamsCookieName("ID-params-prod");
        setSessionCookieDomain(".corp.example");
        setSessionCookiePath("/");
    }
}

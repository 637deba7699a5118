/*
 * Cookie settings bound from properties under web.cookies.local-avast-account, with constructor
 * defaults that bound properties can override.
 */
package com.avast.bc.common.web.authentication;

import com.avast.bc.common.web.CookieSettings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "web.cookies.local-avast-account")
public class LocalAvastAccountCookiesSettings extends CookieSettings {
    /**
     * No params cookie name is set here, so paramCookieConfiguration gives a null name unless it
     * is configured.
     */
    public LocalAvastAccountCookiesSettings() {
        setSecureCookie(true);
        setSessionCookieName("BC-localIdSession");
        setSessionCookieDomain(".corp.example");
        setSessionCookiePath("/");
        setMaxAgeMinutes(15);
    }
}

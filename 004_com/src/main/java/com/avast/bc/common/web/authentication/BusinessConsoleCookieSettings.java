/*
 * Cookie settings bound from properties under web.cookies.business-console, with constructor
 * defaults that bound properties can override.
 */
package com.avast.bc.common.web.authentication;

import com.avast.bc.common.web.CookieSettings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "web.cookies.business-console")
public class BusinessConsoleCookieSettings extends CookieSettings {

    public BusinessConsoleCookieSettings() {
        setSecureCookie(true);
        setSessionCookieName("BC-SID");
        setParamsCookieName("BC-params");
        setSessionCookieDomain(".corp.example");
        setSessionCookiePath("/");
        // 15 minutes, so built cookies and configurations get a max age of 900 seconds.
        setMaxAgeMinutes(15);
    }

}

/*
 * Holds the web.login properties, bound by Spring Boot, with defaults used when a property is
 * absent. LoginConfiguration reads the blocking flag and strategy, and passes the whole object to
 * InvalidCredentialsCounter. AnonymousCsrfTokenRepository reads the token validity.
 */
package com.avast.bc.web.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(value = "web.login")
public class LoginSettings {

    /**
     * True by default, so SecuredLoginService is built unless blocking is switched off.
     */
    private boolean enableBlocking = true;

    /**
     * CSRF tokens expire after this many seconds without access; 1800 is 30 minutes.
     */
    private long securityTokenValiditySeconds = 1800;

    private long delayAfterBlockingSecond = 60;

    private long allowedLoginAttemptsBeforeBlocking = 10;

    /**
     * Loaded by reflection in LoginConfiguration; it must name a BlockedBasedOnStrategy with an
     * accessible no-arg constructor.
     */
    private String blockingStrategy = "com.avast.bc.web.security.credentials.strategy.BlockedBasedOnRemoteAddressStrategy";

    public boolean isEnableBlocking() {
        return enableBlocking;
    }

    public void setEnableBlocking(boolean enableBlocking) {
        this.enableBlocking = enableBlocking;
    }

    public long getSecurityTokenValiditySeconds() {
        return securityTokenValiditySeconds;
    }

    public void setSecurityTokenValiditySeconds(long securityTokenValiditySeconds) {
        this.securityTokenValiditySeconds = securityTokenValiditySeconds;
    }

    public long getDelayAfterBlockingSecond() {
        return delayAfterBlockingSecond;
    }

    public void setDelayAfterBlockingSecond(long delayAfterBlockingSecond) {
        this.delayAfterBlockingSecond = delayAfterBlockingSecond;
    }

    public long getAllowedLoginAttemptsBeforeBlocking() {
        return allowedLoginAttemptsBeforeBlocking;
    }

    public void setAllowedLoginAttemptsBeforeBlocking(long allowedLoginAttemptsBeforeBlocking) {
        this.allowedLoginAttemptsBeforeBlocking = allowedLoginAttemptsBeforeBlocking;
    }

    public String getBlockingStrategy() {
        return blockingStrategy;
    }

    public void setBlockingStrategy(String blockingStrategy) {
        this.blockingStrategy = blockingStrategy;
    }
}

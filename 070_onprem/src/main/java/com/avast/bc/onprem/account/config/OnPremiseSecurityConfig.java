/*
 * Supplies two security beans: a token key source that takes the session cookie from each request,
 * and a bcrypt password encoder. The cookie name comes from the injected cookie settings, so the
 * key source and the cookie writer must use the same settings.
 */
package com.avast.bc.onprem.account.config;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.web.authentication.BusinessConsoleCookieSettings;
import com.avast.bc.common.web.security.SecurityTokenKeySource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * On-premise security config.
 */
@Configuration
public class OnPremiseSecurityConfig {

    @Bean
    public SecurityTokenKeySource securityTokenKeySource(final BusinessConsoleCookieSettings businessConsoleCookieSettings) {
        // Returns the session cookie's value as the token key. A request without that cookie fails
        // with BusinessConsoleException instead of giving null.
        return (request) -> request.getCookie(businessConsoleCookieSettings.getSessionCookieName())
            .orElseThrow(() -> new BusinessConsoleException("No security token key is present."))
            .getValue();
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // Strength 10 is the bcrypt log rounds, so each hash costs 2^10 iterations. Stored hashes
        // carry their own cost, so changing it affects only new hashes.
        return new BCryptPasswordEncoder(10);
    }
}

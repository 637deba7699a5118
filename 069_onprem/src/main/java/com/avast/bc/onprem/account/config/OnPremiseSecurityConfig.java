/*
 * Spring configuration that supplies the security token key for servlet requests and for
 * web-transport requests, both taken from the session cookie named by
 * BusinessConsoleCookieSettings, plus the password encoder. Both key sources read the same cookie
 * name, so a session works for either transport.
 */
package com.avast.bc.onprem.account.config;

import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.web.authentication.BusinessConsoleCookieSettings;
import com.avast.business.web.ui.security.SecurityTokenKeySource;
import com.avast.business.web.ui.servlet.ServletRequestUtil;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

@Configuration
public class OnPremiseSecurityConfig {

    @Bean
    public SecurityTokenKeySource securityTokenKeySource(BusinessConsoleCookieSettings settings) {
        // A missing cookie throws BusinessConsoleException instead of yielding null, so callers
        // always get a key value or an exception.
        return request -> ServletRequestUtil.getCookie(request, settings.getSessionCookieName())
                .orElseThrow(() -> new BusinessConsoleException("No security token key is present."))
                .getValue();
    }

    /**
     * The same key for the requests of the Netty web transports (SecurityTokenProviderImpl).
     */
    @Bean
    public com.avast.bc.common.web.security.SecurityTokenKeySource webSecurityTokenKeySource(BusinessConsoleCookieSettings settings) {
        return request -> request.getCookie(settings.getSessionCookieName())
                .orElseThrow(() -> new BusinessConsoleException("No security token key is present."))
                .getValue();
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // Strength 10 means 2^10 bcrypt rounds for new hashes; stored hashes carry their own cost,
        // so changing this does not break existing passwords.
        return new BCryptPasswordEncoder(10);
    }
}

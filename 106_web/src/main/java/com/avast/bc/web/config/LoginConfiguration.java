/*
 * Picks the LoginService implementation when the context starts, from the web.login settings: with
 * blocking enabled it builds a service that counts invalid credentials and blocks by a
 * configurable strategy, otherwise a plain session-based one.
 */
package com.avast.bc.web.config;

import com.avast.bc.web.config.settings.LoginSettings;
import com.avast.bc.web.security.credentials.impl.InvalidCredentialsCounter;
import com.avast.bc.web.security.credentials.service.LoginService;
import com.avast.bc.web.security.credentials.service.LoginServiceImpl;
import com.avast.bc.web.security.credentials.service.SecuredLoginService;
import com.avast.bc.web.security.credentials.strategy.BlockedBasedOnStrategy;
import com.avast.business.web.ui.authentication.CurrentSession;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class LoginConfiguration {

    @Bean
    public LoginService loginService(LoginSettings loginSettings, CurrentSession currentSession)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        if (loginSettings.isEnableBlocking()) {
            InvalidCredentialsCounter invalidCredentialsCounter = new InvalidCredentialsCounter(loginSettings);
            // The strategy is loaded by its fully qualified class name and needs an accessible
            // no-arg constructor; an unknown name stops bean creation with ClassNotFoundException,
            // and a class that is not a BlockedBasedOnStrategy fails with ClassCastException.
            BlockedBasedOnStrategy blockedBasedOnStrategy = (BlockedBasedOnStrategy) Class.forName(loginSettings.getBlockingStrategy()).newInstance();
            return new SecuredLoginService(currentSession, blockedBasedOnStrategy, invalidCredentialsCounter);
        } else {
            return new LoginServiceImpl(currentSession);
        }
    }
}

/*
 * Builds SecuredLoginService over a CurrentSession mock whose login throws UserNotFoundException
 * for any credentials, unless a test stubs a specific pair to succeed. An
 * InvalidCredentialsCounter allows 2 attempts before blocking and is keyed by username, or by
 * remote address in one test. The tests trace how failed logins are counted, when
 * TooManyInvalidCredentialsException replaces the credential check, and what resets the count.
 */
package com.avast.bc.web.security.credentials.service;

import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.avast.bc.web.config.settings.LoginSettings;
import com.avast.bc.web.security.credentials.TooManyInvalidCredentialsException;
import com.avast.bc.web.security.credentials.impl.InvalidCredentialsCounter;
import com.avast.bc.web.security.credentials.strategy.BlockedBasedOnRemoteAddressStrategy;
import com.avast.bc.web.security.credentials.strategy.BlockedBasedOnUsernameStrategy;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.interceptor.identity.UserNotFoundException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class SecuredLoginServiceTest {

    private final CurrentSession session = mock(CurrentSession.class);
    private SecuredLoginService loginService;

    @BeforeEach
    void setUp() {
        LoginSettings settings = new LoginSettings();
        // With a limit of 2, two failures surface as UserNotFoundException and the third failing
        // attempt throws TooManyInvalidCredentialsException.
        settings.setAllowedLoginAttemptsBeforeBlocking(2);
        loginService = new SecuredLoginService(session, new BlockedBasedOnUsernameStrategy(),
                new InvalidCredentialsCounter(settings));
        doThrow(new UserNotFoundException("bad credentials")).when(session).login(anyString(), anyString());
    }

    @Test
    void failureOverTheLimitBlocksAndLaterAttemptsAreRefusedBeforeCheckingCredentials() {
        failTwice("eve");
        assertThatThrownBy(() -> loginService.doLogin("eve", "x")).isInstanceOf(TooManyInvalidCredentialsException.class);
        doNothing().when(session).login("eve", "right");
        // Even the right password is refused, and the never() check shows the block is tested
        // before the session is asked.
        assertThatThrownBy(() -> loginService.doLogin("eve", "right"))
                .isInstanceOf(TooManyInvalidCredentialsException.class);
        verify(session, never()).login("eve", "right");
    }

    @Test
    void blockingCountsPerKey() {
        failTwice("eve");
        assertThatThrownBy(() -> loginService.doLogin("eve", "x")).isInstanceOf(TooManyInvalidCredentialsException.class);
        // Under the username strategy, bob's count is separate, so his first failure is an
        // ordinary credentials error.
        assertThatThrownBy(() -> loginService.doLogin("bob", "x")).isInstanceOf(UserNotFoundException.class);
    }

    @Test
    void successfulLoginClearsTheFailures() {
        failTwice("eve");
        doNothing().when(session).login("eve", "right");
        loginService.doLogin("eve", "right");
        // failTwice asserts UserNotFoundException both times, which holds only because the success
        // reset eve's count to zero.
        failTwice("eve");
    }

    @Test
    void successfulLoginToAnotherAccountDoesNotClearTheAddressFailures() {
        LoginSettings settings = new LoginSettings();
        settings.setAllowedLoginAttemptsBeforeBlocking(2);
        loginService = new SecuredLoginService(session, new BlockedBasedOnRemoteAddressStrategy(),
                new InvalidCredentialsCounter(settings));
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        try {
            failTwice("eve");
            doNothing().when(session).login("mallory", "own");
            loginService.doLogin("mallory", "own");
            // mallory's success from the same address did not clear the two failures, so the next
            // failure is over the limit.
            assertThatThrownBy(() -> loginService.doLogin("eve", "x")).isInstanceOf(TooManyInvalidCredentialsException.class);
        } finally {
            // Clearing the request attributes keeps this request away from other tests on the
            // thread.
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void otherErrorsAreNotCounted() {
        doThrow(new IllegalStateException("sign-in service down")).when(session).login("eve", "y");
        for (int i = 0; i < 3; i++) {
            // Three errors, above the limit of 2, still leave the account usable, so the counter
            // takes only credential failures.
            assertThatThrownBy(() -> loginService.doLogin("eve", "y")).isInstanceOf(IllegalStateException.class);
        }

        doNothing().when(session).login("eve", "right");
        assertThatCode(() -> loginService.doLogin("eve", "right")).doesNotThrowAnyException();
    }

    /**
     * Exactly the allowed number of failures; each must still be UserNotFoundException, so this
     * also asserts no block yet.
     */
    private void failTwice(String username) {
        for (int i = 0; i < 2; i++) {
            assertThatThrownBy(() -> loginService.doLogin(username, "x")).isInstanceOf(UserNotFoundException.class);
        }
    }
}

// Small replacement written for this project: binds the Shiro subject of each request of the hosted start, signed in with the identity of the sign-in service stand-in's session cookie.
package com.avast.business.web.ui.authentication.standin;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.web.auth.authc.management.shiro.ExternalUserToken;
import com.avast.business.platform.user.standin.SignInStandInAccounts;
import com.avast.business.web.ui.servlet.ServletRequest;

import java.io.IOException;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.subject.ExecutionException;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Without the on-premise profile. A request whose identity has an account in the console runs with a subject that
 * the console's realm signed in (in the shard of the account); any other request runs with an anonymous subject.
 * The subject is signed out after the request; a refused sign-in leaves the request anonymous.
 */
@Named
@Profile("!on-premise")
public class SignInStandInSubjectFilter extends OncePerRequestFilter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SignInStandInSubjectFilter.class);

    private final SignInStandInAccounts accounts;
    private final ExecutionContextExecutor executionContextExecutor;

    @Inject
    public SignInStandInSubjectFilter(SignInStandInAccounts accounts, ExecutionContextExecutor executionContextExecutor) {
        this.accounts = accounts;
        this.executionContextExecutor = executionContextExecutor;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        Subject subject = new Subject.Builder().buildSubject();
        try {
            subject.execute(() -> {
                signIn(subject, request);
                chain.doFilter(request, response);
                return null;
            });
        } catch (ExecutionException e) {
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            if (e.getCause() instanceof ServletException) {
                throw (ServletException) e.getCause();
            }
            throw e;
        } finally {
            subject.logout();
        }
    }

    private void signIn(Subject subject, HttpServletRequest request) {
        Optional<ExternalUser> identity = accounts.identityFromRequest(new ServletRequest(request), null);
        Optional<ShardContext<?>> shardContext = identity.flatMap(user -> accounts.shardContext(user.getId()));
        if (!shardContext.isPresent()) {
            return;
        }
        try {
            executionContextExecutor.inExecutionContext(shardContext.get(), () -> subject.login(new ExternalUserToken(identity.get())));
        } catch (RuntimeException e) {
            LOGGER.info("The console refused the sign-in of [{}]: {}", identity.get().getId(), e.getMessage());
        }
    }
}

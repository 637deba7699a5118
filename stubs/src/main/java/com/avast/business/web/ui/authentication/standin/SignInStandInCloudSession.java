// Small replacement written for this project: the session of the sign-in service stand-in (hosted start): the identity comes from the session cookie of SignInStandInAccounts.
package com.avast.business.web.ui.authentication.standin;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.UserService;
import com.avast.business.platform.user.model.User;
import com.avast.business.platform.user.standin.SignInStandInAccounts;
import com.avast.business.web.ui.interceptor.identity.UserNotFoundException;
import com.avast.business.web.ui.servlet.ServletRequest;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Without the on-premise profile. The external user is the one signed in with the request's session cookie; the
 * console user is that user's record in the shard of the company group the account is linked to, unless the
 * application set one for the request (kept as the on-premise stand-in keeps it). A logout ends the session of the
 * request's cookie at the sign-in stand-in.
 */
@Named
@Primary
@Profile("!on-premise")
public class SignInStandInCloudSession extends SignInStandInCurrentSession {

    private final SignInStandInAccounts accounts;

    @Inject
    public SignInStandInCloudSession(SignInStandInAccounts accounts, ObjectProvider<CurrentSession> consoleSession,
                                     ObjectProvider<UserService> userService,
                                     ObjectProvider<ExecutionContextExecutor> executionContextExecutor) {
        super(consoleSession, userService, executionContextExecutor);
        this.accounts = accounts;
    }

    @Override
    public void login(String username, String password) {
        if (!accounts.login(username, password).isPresent()) {
            throw new UserNotFoundException("The e-mail or password does not match an account of the sign-in service.");
        }
        String token = accounts.signIn(username, password, null, null, null)
                .orElseThrow(() -> new UserNotFoundException("The user cannot be signed in."));
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes && ((ServletRequestAttributes) attributes).getResponse() != null) {
            Cookie cookie = new Cookie(SignInStandInAccounts.SESSION_COOKIE, token);
            cookie.setPath("/");
            cookie.setHttpOnly(true);
            ((ServletRequestAttributes) attributes).getResponse().addCookie(cookie);
        }
    }

    @Override
    protected User signedInUser() {
        ExternalUser externalUser = externalUser();
        if (externalUser == null) {
            throw new UserNotFoundException("No user is signed in.");
        }
        ShardContext<?> shardContext = accounts.shardContext(externalUser.getId())
                .orElseThrow(() -> new UserNotFoundException("The signed-in user has no account in the console."));
        return inShard(shardContext, () -> userService.getObject().get(IdUtil.idAsUuid(userService.getObject().toFullUser(externalUser).getId())));
    }

    @Override
    public void logout() {
        super.logout();
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            new ServletRequest(((ServletRequestAttributes) attributes).getRequest()).getCookie(SignInStandInAccounts.SESSION_COOKIE)
                    .map(Cookie::getValue).ifPresent(accounts::signOut);
        }
    }

    @Override
    public ExternalUser externalUser() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (!(attributes instanceof ServletRequestAttributes)) {
            return null;
        }
        HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
        Optional<ExternalUser> identity = accounts.identityFromRequest(new ServletRequest(request), null);
        return identity.orElse(null);
    }
}

// Small replacement written for this project: a plain stand-in for the session of the sign-in service; a login signs the user in to the console's own session; without a user set for the request, the user signed in to the console's own session is the current one.
package com.avast.business.web.ui.authentication.standin;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.exception.auth.UnknownAccountException;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.UserService;
import com.avast.business.platform.user.model.User;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.interceptor.identity.UserNotFoundException;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.ObjectProvider;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * The sign-in service is not part of this project: a login signs the user in to the console's own session,
 * with the credential check of the on-premise login. A user set by the application is kept for the rest of
 * the current request only; without one, the user signed in to the console's own session is the current user.
 */
@Named
public class SignInStandInCurrentSession implements CurrentSession {

    private static final String USER_ATTRIBUTE = SignInStandInCurrentSession.class.getName() + ".user";

    private final ObjectProvider<com.avast.bc.common.web.authentication.CurrentSession> consoleSession;
    protected final ObjectProvider<UserService> userService;
    private final ObjectProvider<ExecutionContextExecutor> executionContextExecutor;

    @Inject
    public SignInStandInCurrentSession(ObjectProvider<com.avast.bc.common.web.authentication.CurrentSession> consoleSession,
                                       ObjectProvider<UserService> userService,
                                       ObjectProvider<ExecutionContextExecutor> executionContextExecutor) {
        this.consoleSession = consoleSession;
        this.userService = userService;
        this.executionContextExecutor = executionContextExecutor;
    }

    @Override
    public void login(String username, String password) {
        // on premise: the console's own session checks the credentials as the on-premise login does (UsernamePasswordRealm)
        try {
            consoleSession.getObject().login(username, password);
        } catch (UnknownAccountException e) {
            throw new UserNotFoundException("Unknown account: " + username);
        }
    }

    @Override
    public User user() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        Object user = attributes == null ? null : attributes.getAttribute(USER_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        if (!(user instanceof User)) {
            return signedInUser();
        }
        return (User) user;
    }

    /**
     * The user signed in to the console's own session (the on-premise login of the Netty channels), read in the
     * shard of the user's company group.
     */
    protected User signedInUser() {
        com.avast.bc.common.web.authentication.CurrentSession session = consoleSession.getIfAvailable();
        if (session == null || !session.isAuthenticated() || session.user() == null) {
            throw new UserNotFoundException("No user is signed in.");
        }
        com.avast.bc.common.api.user.User consoleUser = session.user();
        return inShard(new ByteStringShardContext(consoleUser.getCompanyGroupId()),
                () -> userService.getObject().get(IdUtil.idAsUuid(consoleUser.getId())));
    }

    /**
     * Runs the work in the shard's execution context; the execution context of the caller is kept.
     */
    protected <T> T inShard(ShardContext<?> shardContext, Callable<T> work) {
        BcExecutionContext callerContext = ExecutionContextHolder.getExecutionContext();
        try {
            return executionContextExecutor.getObject().inExecutionContext(shardContext, work);
        } finally {
            if (callerContext != null) {
                ExecutionContextHolder.setExecutionContext(callerContext);
            }
        }
    }

    @Override
    public void setUser(User user) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            attributes.setAttribute(USER_ATTRIBUTE, user, RequestAttributes.SCOPE_REQUEST);
        }
    }

    @Override
    public ExternalUser externalUser() {
        return null;
    }

    @Override
    public void logout() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            attributes.removeAttribute(USER_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        }
    }
}

/*
 * Authenticates username and password logins as a Shiro realm under the on-premise profile. It
 * checks the credentials through UserProvider in the global shard context. A registered account is
 * then expanded to a full User in its own shard, while an unregistered one becomes an UnknownUser.
 * The resolved user is stored in the current session before the realm returns to Shiro, and lookup
 * failures surface as Shiro exceptions that ShiroCurrentSession translates.
 */
package com.avast.bc.web.auth.authc.management.shiro;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.UserProvider;
import com.avast.bc.user.UserRoleService;
import com.avast.bc.user.UserService;
import com.avast.bc.web.auth.Principal;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

/**
 * The realm for username / password login
 */
@Profile("on-premise")
@Named
@Primary
public class UsernamePasswordRealm extends AbstractAuthorizingRealm {

    private static final Logger LOGGER = LoggerFactory.getLogger(UsernamePasswordRealm.class);

    private final CurrentSession currentSession;
    private final UserProvider userProvider;
    private final UserService userService;
    private final ExecutionContextExecutor executionContextExecutor;
    private final GlobalShardingBeanSettings globalShardingSettings;

    @Inject
    public UsernamePasswordRealm(UserService userService, UserRoleService userRoleService, CurrentSession currentSession, UserProvider userProvider,
        ExecutionContextExecutor executionContextExecutor, GlobalShardingBeanSettings globalShardingSettings) {
        super(userRoleService, currentSession);
        // Limits the realm to UsernamePasswordToken, so Shiro does not pass it other token types
        // such as ExternalUserToken.
        setAuthenticationTokenClass(UsernamePasswordToken.class);
        this.currentSession = currentSession;
        this.userProvider = userProvider;
        this.userService = userService;
        this.executionContextExecutor = executionContextExecutor;
        this.globalShardingSettings = globalShardingSettings;
    }

    public AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
        UsernamePasswordToken upToken = (UsernamePasswordToken) token;

        // Runs in the global shard context because the user's own shard is not known until the
        // account has been found.
        Optional<? extends ExternalUser> maybeExternalUser = executionContextExecutor.inExecutionContext(globalShardingSettings.shardContext(),
            () -> userProvider.login(upToken.getUsername(), new String(upToken.getPassword())));

        // An empty result becomes UnknownAccountException, which ShiroCurrentSession.doLogin maps
        // to the console's own UnknownAccountException.
        if (!maybeExternalUser.isPresent()) {
            throw new UnknownAccountException("Unknown account: " + upToken.getUsername());
        }

        ExternalUser externalUser = maybeExternalUser.get();
        User user;

        if (externalUser.isRegistered()) {
            // A registered user must have a shard context, since calling get() on an empty
            // Optional here throws NoSuchElementException.
            ShardContext<?> shardContext = userProvider.shardContextForUser(externalUser).get();
            user = executionContextExecutor.inExecutionContext(shardContext, () -> userService.toFullUser(externalUser));
        } else {
            // Unregistered user
            user = new UnknownUser(externalUser);
        }

        // Raised as LockedAccountException so that doLogin converts it to
        // SuspendedAccountException; an UnknownUser has a null status and never matches.
        if (user.getStatus() == UserStatus.SUSPENDED) {
            throw new LockedAccountException("Account for user " + externalUser.getId() + " is suspended.");
        }

        // Set before returning, so the session already holds the user while Shiro completes the
        // login.
        currentSession.setUser(user);

        // The principal wraps the resolved user, and the credentials are the password taken from
        // the token itself.
        return new SimpleAuthenticationInfo(new Principal(user), new String(upToken.getPassword()), getName());
    }

}

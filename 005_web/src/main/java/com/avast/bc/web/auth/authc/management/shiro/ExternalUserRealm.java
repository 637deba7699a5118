/*
 * Authenticates ExternalUserToken logins. The external user is resolved to a full User, and the
 * login is refused when the user's company is closed or the account is suspended. Otherwise the
 * user is stored in the current session and the last login time is updated if possible. A
 * SimpleAuthenticationInfo is returned with a Principal for the user and the external ID as
 * credentials. Authorization comes from AbstractAuthorizingRealm. The bean is primary and active
 * only when the "on-premise" profile is not.
 */
package com.avast.bc.web.auth.authc.management.shiro;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.company.CompanyService;
import com.avast.bc.user.UserRoleService;
import com.avast.bc.user.UserService;
import com.avast.bc.user.exception.UserMissingInDB;
import com.avast.bc.web.auth.Principal;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Named
@Primary
@Profile("!on-premise")
public class ExternalUserRealm extends AbstractAuthorizingRealm {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExternalUserRealm.class);

    private final UserService userService;
    private final CompanyService companyService;
    /**
     * Receives the same CurrentSession instance that the constructor passes to the superclass, so
     * it and the inherited field refer to one session object.
     */
    private final CurrentSession currentSession;


    @Inject
    public ExternalUserRealm(UserService userService,
                             UserRoleService userRoleService,
                             CompanyService companyService,
                             CurrentSession currentSession) {
        super(userRoleService, currentSession);
        // Shiro hands this realm only tokens that are ExternalUserToken or a subclass, which is
        // what keeps the cast in doGetAuthenticationInfo valid.
        setAuthenticationTokenClass(ExternalUserToken.class);
        this.userService = userService;
        this.companyService = companyService;
        this.currentSession = currentSession;
    }

    @Override
    public AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {

        final ExternalUserToken externalUserToken = (ExternalUserToken) token;

        final ExternalUser externalUser = externalUserToken.externalUser();
        // A missing external user or ID is rejected before any lookup.
        if (externalUser == null || externalUser.getId() == null) {
            throw new AccountException("Null uuid are not allowed by this realm.");
        }

        final User user;

        try {
            user = userService.toFullUser(externalUser);
        } catch (UserMissingInDB e) {
            // Don't give too much information in exception to called
            throw new UnknownAccountException("No account found for user [" + externalUser.getId() + "]");
        } catch (Exception e) {
            // Every failure other than UserMissingInDB is reported as an unavailable store, with
            // the cause attached.
            throw new AuthenticationException("User DataStorage is unavailable, user cannot be authenticated.", e);
        }


        // The query has no constraints, and only the first company of the user's group is checked;
        // get(0) needs at least one company in the result.
        final ConstrainedQueryResult<Company> companyConstrainedQueryResult =
                companyService.getByCompanyGroupAndConstraint(user.getCompanyGroupId(), new ConstrainedQuery());

        final Company company = companyService.get(companyConstrainedQueryResult.getData().get(0).getId());
        if (!company.isEnabled()) {
            // This is the application's own AuthenticationException, not the Shiro one imported
            // above.
            throw new com.avast.bc.common.exception.auth.AuthenticationException("Company is closed.");
        }

        // Checked after the company check, so a suspended user of a closed company gets the
        // closed-company error.
        if (user.getStatus() == UserStatus.SUSPENDED) {
            // Don't give too much information in exception to called
            throw new LockedAccountException("Account for user " + externalUser.getId() + " is suspended.");
        }

        // The session user is set before the last-login update, so a failure of that update does
        // not undo the login.
        currentSession.setUser(user);

        try {
            userService.updateLastLogin(user.getId());
        } catch (Exception e) {
            // It's not critical and it is more important to finish authentication
            LOGGER.warn("Unable to update last login time. UserID = {}", UUIDByteStringMapper.byteStringToUUID(user.getId()).toString());
        }

        // The external ID is used as credentials, which is the same value the token returns from
        // getCredentials, so Shiro's credential comparison matches it against itself.
        return new SimpleAuthenticationInfo(new Principal(user), externalUser.getId(), getName());
    }
}

// Small replacement written for this project: the console's authorizing realm; it authenticates nobody, since sign-in belongs to the sign-in service.
package com.avast.business.web.ui.authorization.shiro;

import com.avast.bc.user.UserRoleService;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;

@Named
public class ConsoleAuthorizingRealm extends AbstractAuthorizingRealm {

    @Inject
    public ConsoleAuthorizingRealm(UserRoleService userRoleService) {
        super(userRoleService);
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
        throw new AuthenticationException("This realm only authorizes; users sign in through the sign-in service.");
    }
}

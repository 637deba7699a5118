// Small replacement written for this project: the Shiro realm that turns a console user's roles and permissions into authorization info.
package com.avast.business.web.ui.authorization.shiro;

import com.avast.bc.common.model.db.Permission;
import com.avast.bc.common.model.internal.RolesWithPermissions;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.user.UserRoleService;
import com.avast.bc.user.model.UserRole;
import com.avast.business.web.ui.authorization.Principal;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.cache.MemoryConstrainedCacheManager;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

/**
 * Authorization info is cached per principal; {@link #clearCachedAuthorizationInfo} drops it when a
 * user's role changes. Subclasses add authentication.
 */
public abstract class AbstractAuthorizingRealm extends AuthorizingRealm {

    protected final UserRoleService userRoleService;

    protected AbstractAuthorizingRealm(UserRoleService userRoleService) {
        super(new MemoryConstrainedCacheManager());
        this.userRoleService = userRoleService;
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        if (principals == null) {
            throw new AuthorizationException("PrincipalCollection method argument cannot be null.");
        }
        Principal principal = (Principal) getAvailablePrincipal(principals);

        RolesWithPermissions rolesWithPermissions;
        try {
            rolesWithPermissions = userRoleService.getRolesWithPermissionsByUser(IdUtil.idAsByteString(principal.getUserId()));
        } catch (RuntimeException e) {
            throw new AuthorizationException("Roles of the user cannot be read, user cannot be authorized.", e);
        }

        Set<String> roles = new LinkedHashSet<>();
        for (UserRole role : rolesWithPermissions.getUserRoles()) {
            roles.add(role.getName());
        }
        Set<String> permissions = new LinkedHashSet<>();
        for (Permission permission : rolesWithPermissions.getPermissions()) {
            permissions.add(permission.getName());
        }
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        info.setRoles(roles);
        info.setStringPermissions(permissions);
        return info;
    }

    @Override
    public void clearCachedAuthorizationInfo(PrincipalCollection principals) {
        super.clearCachedAuthorizationInfo(principals);
    }
}

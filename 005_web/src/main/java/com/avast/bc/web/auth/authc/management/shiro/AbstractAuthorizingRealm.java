/*
 * This is the authorization half of a Shiro realm; subclasses supply authentication. It finds the
 * user ID either from the Principal in the principal collection or, when the Principal has none,
 * from the user of the current session. It then loads the user's roles and permissions through
 * UserRoleService and returns their names as a SimpleAuthorizationInfo. Lookup failures are turned
 * into the application's own exception types before they reach Shiro.
 */
package com.avast.bc.web.auth.authc.management.shiro;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.exception.BusinessConsoleErrorCode;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.RmiErrorResponseException;
import com.avast.bc.common.model.db.Permission;
import com.avast.bc.user.model.UserRole;
import com.avast.bc.common.model.internal.RolesWithPermissions;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.user.UserRoleService;
import com.avast.bc.user.exception.UserMissingInDB;
import com.avast.bc.web.auth.Principal;
import com.google.protobuf.ByteString;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.cache.MemoryConstrainedCacheManager;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

public abstract class AbstractAuthorizingRealm extends AuthorizingRealm {

    protected final UserRoleService userRoleService;
    protected final CurrentSession currentSession;


    protected AbstractAuthorizingRealm(UserRoleService userRoleService, CurrentSession currentSession) {
        // The MemoryConstrainedCacheManager lets AuthorizingRealm cache authorization info in
        // memory, keyed by the principals.
        super(new MemoryConstrainedCacheManager());
        this.userRoleService = userRoleService;
        this.currentSession = currentSession;
    }

    @Override
    public AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {

        if (principals == null) {
            throw new AuthorizationException("PrincipalCollection method argument cannot be null.");
        }

        // This cast expects the realm's principals to be com.avast.bc.web.auth.Principal
        // instances; any other type throws ClassCastException.
        final Principal principal = (Principal) getAvailablePrincipal(principals);
        final ByteString userId;

        // A Principal without a user ID falls back to the session user; with no session user the
        // lookup fails with BusinessConsoleException.
        if (principal.getUserId() == null) {
            final User currentUser = currentSession.user();
            if (currentUser == null) {
                throw new BusinessConsoleException("No current user found.");
            }
            userId = currentUser.getId();
        } else {
            userId = principal.getUserId();
        }


        final RolesWithPermissions rolesWithPermissions;

        // RMI errors that carry a BusinessConsoleErrorCode become BusinessConsoleException; other
        // RMI errors and UserMissingInDB propagate as they are; any other exception becomes an
        // AuthorizationException. The catch order keeps the specific cases ahead of the general
        // Exception.
        try {
            rolesWithPermissions = userRoleService.getRolesWithPermissionsByUser(userId);
        } catch (RmiErrorResponseException e) {
            if (e.getErrorCode() instanceof BusinessConsoleErrorCode) {
                throw new BusinessConsoleException((BusinessConsoleErrorCode) e.getErrorCode(), e);
            }
            throw e;
        } catch (UserMissingInDB e) {
            throw e;
        } catch (Exception e) {
            throw new AuthorizationException("UserRole DataStorage is unavailable, user cannot be authorized.", e);
        }

        // LinkedHashSet keeps the service's order and drops duplicate names, so two roles both
        // named "admin" give one entry.
        final Set<String> roles = new LinkedHashSet<String>();
        for (UserRole role : rolesWithPermissions.getUserRoles()) {
            roles.add(role.getName());
        }

        final Set<String> permissions = new LinkedHashSet<String>();
        for (Permission permission : rolesWithPermissions.getPermissions()) {
            permissions.add(permission.getName());
        }

        final SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        info.setRoles(roles);
        info.setStringPermissions(permissions);
        return info;
    }
}

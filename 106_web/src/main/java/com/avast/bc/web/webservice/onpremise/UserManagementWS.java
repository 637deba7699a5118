/*
 * Lets a user with company group permissions manage other users of that group: change a password,
 * update profile or role, and add users. Each operation takes a company group id that the
 * permission annotation checks, and because that check covers only the group id, the private
 * helper then confirms the target user is stored under that same group. Role updates additionally
 * recheck the caller's UPDATE permission on the group through Shiro and evict the changed user's
 * cached authorization afterwards.
 */
package com.avast.bc.web.webservice.onpremise;

import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.user.UserService;
import com.avast.bc.user.model.DbUser;
import com.avast.bc.user.web.FullUserProfile;
import com.avast.bc.user.web.UserPassword;
import com.avast.bc.user.web.UserProfile;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.PermissionGenerator;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.util.PasswordValidator;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.authorization.Principal;
import com.avast.business.web.ui.authorization.shiro.AbstractAuthorizingRealm;
import com.google.protobuf.ByteString;

import java.util.Locale;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.SimplePrincipalCollection;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(DbUser.class)
public class UserManagementWS {

    private final UserService userService;
    private final CurrentSession currentSession;
    private final PasswordValidator passwordValidator;
    /**
     * Used only by updateUserRole, to evict the cached authorization of the user whose role
     * changed.
     */
    private final AbstractAuthorizingRealm authorizingRealm;
    private final PermissionGenerator permissionGenerator;

    @Inject
    public UserManagementWS(UserService userService, CurrentSession currentSession,
                            PasswordValidator passwordValidator,
                            AbstractAuthorizingRealm authorizingRealm,
                            PermissionGenerator permissionGenerator
                            ) {
        this.userService = userService;
        this.currentSession = currentSession;
        this.passwordValidator = passwordValidator;
        this.authorizingRealm = authorizingRealm;
        this.permissionGenerator = permissionGenerator;
    }

    @ServiceOperation
    public void changePassword(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = CompanyGroup.class)
                               ByteString companyGroupId, ByteString userIdBytes, UserPassword newPassword) {
        UUID userId = IdUtil.idAsUuid(userIdBytes);
        // The membership check runs before the self check, so a user id from another group fails
        // with AUTHORIZATION_FAILED before its owner is compared with the caller.
        checkUserInCompanyGroup(companyGroupId, userIdBytes);
        // Comparison is between UUIDs, which is why the byte id was converted first; the caller
        // cannot reset their own password through this operation.
        if(currentSession.user().getId().equals(userId)) {
            throw new BusinessConsoleException("userId [" + userId + "] belongs to current user. This is not allowed.");
        }
        if (!passwordValidator.checkPassword(newPassword.getPassword())) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.PASSWORD_VALIDATION);
        }
        // Reached only after the new password passed the validator; the second argument is null
        // and the last is false.
        userService.changePassword(userId, null, newPassword.getPassword(), false);
    }

    @ServiceOperation
    public void updateUserProfile(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = CompanyGroup.class)
                                  ByteString companyGroupId, ByteString userIdBytes, UserProfile userProfile) {
        UUID userId = IdUtil.idAsUuid(userIdBytes);
        checkUserInCompanyGroup(companyGroupId, userIdBytes);
        // Only email, first name and last name change; group membership was confirmed just before.
        userService.updateUser(userId, userProfile.getEmail(), userProfile.getFirstName(), userProfile.getLastName());
    }

    @ServiceOperation
    public void updateUserRole(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = CompanyGroup.class)
                               ByteString companyGroupId, ByteString userIdBytes, ByteString roleId) {
        UUID userId = IdUtil.idAsUuid(userIdBytes);
        // These additional checks ensure that even if a user manually tampers with companyGroupId or userIdBytes, he won't
        // be able to set/update anything in a different company group.
        if (!isCurrentUserPermittedToModifyCompany(companyGroupId)) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);
        }
        // Runs after the direct permission check, so a request must pass both the annotation, the
        // Shiro check on the group and this membership test before the role is written.
        checkUserInCompanyGroup(companyGroupId, userIdBytes);

        // Once the role is stored, the realm's cached authorization for that user is cleared,
        // keyed by a principal built from the user id and the realm name; without this the cached
        // entry would still carry the old role's permissions.
        userService.updateRole(userId, roleId);

        // Clear cached authz info as role has changed
        authorizingRealm.clearCachedAuthorizationInfo(new SimplePrincipalCollection(new Principal(userId), authorizingRealm.getName()));
    }

    /**
     * Asks Shiro whether the current subject holds the UPDATE permission that the permission
     * generator builds from the group id.
     */
    private boolean isCurrentUserPermittedToModifyCompany(ByteString companyGroupId) {
        return SecurityUtils.getSubject().isPermitted(permissionGenerator.createPermission(companyGroupId, AuthorizedOperation.UPDATE));
    }

    /**
     * The permission is checked on companyGroupId only, so the user changed must be one of that group.
     */
    private void checkUserInCompanyGroup(ByteString companyGroupId, ByteString userIdBytes) {
        // Loads the target user and compares the stored group id with the requested one as
        // ByteStrings; any mismatch becomes an authorization failure.
        if (!userService.get(userIdBytes).getCompanyGroupId().equals(companyGroupId)) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);
        }
    }

    @ServiceOperation
    public void addUser(@RequiredPermission(operation = AuthorizedOperation.CREATE, idInfo = CompanyGroup.class)
                        ByteString companyGroupId,
                        ByteString companyId,
                        FullUserProfile userProfile) {
        // FIXME: Should the password be sent in ID request body (protobuf)?
        if (!passwordValidator.checkPassword(userProfile.getPassword())) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.PASSWORD_VALIDATION);
        }

        // The language tag is turned into a Locale with forLanguageTag, and the role id is taken
        // from the submitted profile as is.
        userService.createUser(userProfile.getEmail(), userProfile.getFirstName(), userProfile.getLastName(), userProfile.getPassword(),
                Locale.forLanguageTag(userProfile.getLanguageTag()), companyGroupId, companyId, userProfile.getRoleId());
    }

}

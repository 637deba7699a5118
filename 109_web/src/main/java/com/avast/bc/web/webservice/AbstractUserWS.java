/*
 * Serves user-account operations: reading users and their settings, changing status, deleting,
 * toggling dashboard panels and widgets, and editing the caller's own profile, locale and
 * password. Operations delegate to UserService or UserSettingsProvider. Ids arrive as ByteString
 * and are decoded to UUID for UserService, while settings calls take the ByteString as is.
 * Operations on another user mark that id with @RequiredPermission. Profile, locale and password
 * changes act on currentUser() from the session. The class is abstract, so a subclass must be
 * instantiated.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.settings.UserSettingsProvider;
import com.avast.bc.settings.model.UserSettings;
import com.avast.bc.user.UserService;
import com.avast.bc.user.model.DbUser;
import com.avast.bc.user.web.UserPassword;
import com.avast.bc.user.web.UserProfile;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.util.PasswordValidator;
import com.avast.bc.web.webservice.model.WebUser;
import com.avast.bc.web.webservice.model.WebUserWithSettings;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.aop.transaction.NotTransactional;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.platform.user.model.User;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

@ApplicationService
@SpringTransactional
@PermissionArea(DbUser.class)
public abstract class AbstractUserWS {

    private final UserService userService;
    private final CurrentSession currentSession;
    private final UserSettingsProvider userSettingsProvider;
    private final PasswordValidator passwordValidator;

    public AbstractUserWS(UserService userService, CurrentSession currentSession, UserSettingsProvider userSettingsProvider, PasswordValidator passwordValidator) {
        this.userService = userService;
        this.currentSession = currentSession;
        this.userSettingsProvider = userSettingsProvider;
        this.passwordValidator = passwordValidator;
    }

    @ServiceOperation
    @NotTransactional
    public WebUserWithSettings refreshLoggedUser() {
        UUID currentUserId = currentSession.user().getId();
        User user = userService.get(currentUserId);
        UserSettings userSettings = userSettingsProvider.getUserSettingsByUserId(IdUtil.idAsByteString(currentUserId));
        currentSession.setUser(user);
        return new WebUserWithSettings(user, userSettings);
    }

    @ServiceOperation
    public WebUserWithSettings get(@RequiredPermission(operation = AuthorizedOperation.READ) ByteString id) {
        // The same ByteString id is decoded to UUID for UserService but passed unchanged to the
        // settings lookup.
        return new WebUserWithSettings(userService.get(IdUtil.idAsUuid(id)), userSettingsProvider.getUserSettingsByUserId(id));
    }

    @ServiceOperation
    public List<WebUser> getByCompanyGroup(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = CompanyGroup.class) ByteString companyGroupId) {
        // A fresh ConstrainedQuery carries no caller-supplied constraints; each returned User is
        // wrapped in a WebUser.
        ConstrainedQueryResult<User> userConstrainedQueryResult = userService.getByCompanyGroupAndConstraint(companyGroupId, new ConstrainedQuery());
        return userConstrainedQueryResult.getData().stream().map(WebUser::new).collect(Collectors.toList());
    }

    /**
     * Only userId is permission-checked; companyId is passed through, and the session user is
     * handed over as the acting user.
     */
    @ServiceOperation
    public void updateStatus(ByteString companyId, @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString userId, UserStatus userStatus) {
        userService.updateStatus(companyId, IdUtil.idAsUuid(userId), userStatus, currentUser());
    }

    @ServiceOperation
    public void delete(ByteString companyId,
                       @RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString userIdBytes,
                       long version) {
        UUID userId = IdUtil.idAsUuid(userIdBytes);

        // Self-deletion is refused before any delete call: ids are compared as UUIDs, so bytes
        // decoding to the caller's own id throw BusinessConsoleException.
        if (currentUser().getId().equals(userId)) {
            throw new BusinessConsoleException("User cannot delete his account?");
        }

        userService.delete(userId, companyId, version, currentUser());
    }

    /**
     * This setting and the two widget toggles below write straight into the target user's settings
     * under the permission-checked id.
     */
    @ServiceOperation
    public void updateGroupPanelVisibility(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString id, boolean isVisible) {
        userSettingsProvider.updateGroupPanelVisible(id, isVisible);
    }

    @ServiceOperation
    public void setPatchManagementWidgetsVisible(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString userId, boolean visible) {
        userSettingsProvider.setPatchManagementWidgetsVisible(userId, visible);
    }

    @ServiceOperation
    public void setAvWidgetsVisible(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString userId, boolean visible) {
        userSettingsProvider.setAvWidgetsVisible(userId, visible);
    }

    @ServiceOperation
    public void updateUserProfile(UserProfile userProfile) {
        userService.updateUser(
                currentUser().getId(),
                userProfile.getEmail(),
                userProfile.getFirstName(),
                userProfile.getLastName());
    }

    @ServiceOperation
    public void changeLocale(String locale) {
        // Null or empty tags are rejected first; a tag such as "en-US" is then parsed with
        // Locale.forLanguageTag.
        ArgumentAssertion.mustNotBeNullOrEmpty(locale, "locale");
        userService.changeLocale(currentUser().getId(), Locale.forLanguageTag(locale));
    }

    @ServiceOperation
    public void changePassword(String oldPassword, UserPassword newPassword) {
        // Only the new password is validated here. A rejected one fails with PASSWORD_VALIDATION
        // before UserService is called, so the old password is not checked in that case.
        if (!passwordValidator.checkPassword(newPassword.getPassword())) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.PASSWORD_VALIDATION);
        }
        userService.changePassword(currentUser().getId(), oldPassword, newPassword.getPassword(), true);
    }

    /**
     * Reads the session on each call, so it reflects a setUser done earlier by refreshLoggedUser.
     */
    protected User currentUser() {
        return currentSession.user();
    }
}

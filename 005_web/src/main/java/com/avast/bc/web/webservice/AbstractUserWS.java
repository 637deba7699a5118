/*
 * Exposes user-related JSON-RPC operations: reading users with their settings, listing the users
 * of a company group, updating status, deleting users, and self-service changes to profile, locale
 * and password. Permission checks are declared with RequiredPermission, either on a method or on
 * the id parameter they apply to, within the DbUser permission area. The class is transactional,
 * except for refreshLoggedUser. The acting user always comes from CurrentSession through
 * currentUser(). Self-service operations take no user id, so they act only on that user.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.NotTransactional;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.ValidationException;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.user.web.UserPassword;
import com.avast.bc.user.web.UserProfile;
import com.avast.bc.common.model.web.WebUser;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.settings.UserSettingsProvider;
import com.avast.bc.settings.impl.model.UserSettings;
import com.avast.bc.user.UserService;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.util.PasswordValidator;
import com.avast.bc.web.webservice.model.WebUserWithSettings;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * User web service operations and its authorization rules.
 *
 */
@ApplicationService
@SpringTransactional
@PermissionArea(DbUser.class)
public abstract class AbstractUserWS {

    private final UserService userService;

    private final CurrentSession currentSession;

    private final UserSettingsProvider userSettingsProvider;

    private final PasswordValidator passwordValidator;

    public AbstractUserWS(UserService userService, CurrentSession currentSession, UserSettingsProvider userSettingsProvider,
            PasswordValidator passwordValidator) {
        this.userService = userService;
        this.currentSession = currentSession;
        this.userSettingsProvider = userSettingsProvider;
        this.passwordValidator = passwordValidator;
    }

    /**
     * Returns refreshed user data for the current user and stores it in the current session.
     */
    @ServiceOperation
    @NotTransactional
    public WebUserWithSettings refreshLoggedUser() {
        // The id comes from the session, but the user and the settings are reloaded from the
        // services. Storing the reloaded user back into the session makes later currentUser()
        // calls see the fresh data.
        final ByteString currentUserId = currentSession.user().getId();
        final User user = userService.get(currentUserId);
        final UserSettings userSettings = userSettingsProvider.getUserSettingsByUserId(currentUserId);
        currentSession.setUser(user);
        return new WebUserWithSettings(user, userSettings);
    }

    /**
     * Returns user with settings by id.
     */
    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public WebUserWithSettings get(final ByteString id) {
        // The user and the settings are looked up by the same id and combined into one result.
        return new WebUserWithSettings(userService.get(id), userSettingsProvider.getUserSettingsByUserId(id));
    }

    /**
     * Returns all users filtered by company group id.
     */
    @ServiceOperation
    public List<WebUser> getByCompanyGroup(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = CompanyGroup.class) final ByteString companyGroupId) {
        // A newly constructed ConstrainedQuery is passed, so whatever defaults it carries decide
        // what is returned.
        final ConstrainedQueryResult<User> userConstrainedQueryResult = userService.getByCompanyGroupAndConstraint(companyGroupId,
                new ConstrainedQuery());
        // Each User in the result's data becomes a WebUser, and the order of the data list is
        // kept.
        return userConstrainedQueryResult.getData().stream().map(WebUser::new).collect(Collectors.toList());
    }

    /**
     * Updates status of user.
     */
    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.UPDATE)
    public void updateStatus(final ByteString companyId, final ByteString userId, final UserStatus userStatus) {
        // The session user is passed as the one performing the change.
        userService.updateStatus(companyId, userId, userStatus, currentUser());
    }

    /**
     * Deletes user.
     */
    @ServiceOperation
    public void delete(final ByteString companyId, @RequiredPermission(operation = AuthorizedOperation.DELETE) final ByteString userId,
            final long version) {
        // ByteString equality compares content, so this stops users from deleting their own
        // account before the service is called. The DELETE permission is checked against userId.
        if (currentUser().getId().equals(userId)) {
            throw new BusinessConsoleException("User cannot delete his account?");
        }
        // The argument order differs from updateStatus: userService.delete takes userId before
        // companyId.
        userService.delete(userId, companyId, version, currentUser());
    }

    /**
     * Updates user settings.
     */
    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public void updateGroupPanelVisibility(final ByteString id, final boolean isVisible) {
        userSettingsProvider.updateGroupPanelVisible(id, isVisible);
    }

    /**
     * Updates user profile.
     */
    @ServiceOperation
    public void updateUserProfile(final UserProfile userProfile) throws ValidationException {
        // Always updates the session user; only the email, first name and last name are taken from
        // the profile.
        userService.updateUser(currentUser().getId(), userProfile.getEmail(), userProfile.getFirstName(), userProfile.getLastName());
    }

    /**
     * Changes locale. All authenticated users can change locale.
     */
    @ServiceOperation
    public void changeLocale(final String locale) {
        ArgumentAssertion.mustNotBeNullOrEmpty(locale, "locale");
        // Locale.forLanguageTag parses an IETF tag; for example, "en-US" gives language en and
        // country US. Ill-formed subtags, from the first bad one onward, are dropped rather than
        // raising an error.
        userService.changeLocale(currentUser().getId(), Locale.forLanguageTag(locale));
    }

    /**
     * Changes password.
     */
    @ServiceOperation
    public void changePassword(final String oldPassword, final UserPassword newPassword) {
        // The validator checks the new password before the service is called. A rejected password
        // raises PASSWORD_VALIDATION, and the service is never reached.
        if (!passwordValidator.checkPassword(newPassword.getPassword())) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.PASSWORD_VALIDATION);
        }
        userService.changePassword(currentUser().getId(), oldPassword, newPassword.getPassword(), true);
    }

    protected User currentUser() {
        return currentSession.user();
    }
}

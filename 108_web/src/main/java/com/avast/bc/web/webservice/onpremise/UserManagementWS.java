/*
 * Lets a caller with UPDATE permission on a company group change another user's password, edit a
 * user's profile or create a user, all run transactionally. Permission is checked only on the
 * company group id, so password and profile changes first confirm that the target user belongs to
 * that group. New passwords must pass the password validator before the user service is called.
 */
package com.avast.bc.web.webservice.onpremise;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.user.web.FullUserProfile;
import com.avast.bc.user.web.UserPassword;
import com.avast.bc.user.web.UserProfile;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.user.UserService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.util.PasswordValidator;
import com.google.protobuf.ByteString;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
public class UserManagementWS {

	private final UserService userService;
	private final CurrentSession currentSession;
	private final PasswordValidator passwordValidator;

	@Inject
	public UserManagementWS(
			UserService userService,
			CurrentSession currentSession,
			PasswordValidator passwordValidator) {
		this.userService = userService;
		this.currentSession = currentSession;
		this.passwordValidator = passwordValidator;
	}

	@ServiceOperation
	public void changePassword(
			@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = CompanyGroup.class) ByteString companyGroupId,
			ByteString userId,
			UserPassword newPassword
	) {
		checkUserInCompanyGroup(companyGroupId, userId);
		// Callers may not reset their own password through this operation; the group check above
		// runs first, so a user outside the group gets AUTHORIZATION_FAILED instead of this error.
		if (currentSession.user().getId().equals(userId)) {
			throw new BusinessConsoleException("userId [" + userId + "] belongs to current user. This is not allowed.");
		}
		if (!passwordValidator.checkPassword(newPassword.getPassword())) {
			throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.PASSWORD_VALIDATION);
		}
		userService.changePassword(userId, null, newPassword.getPassword(), false);
	}

	@ServiceOperation
	public void updateUserProfile(
			@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = CompanyGroup.class) ByteString companyGroupId,
			ByteString userId,
			UserProfile userProfile
	) {
		checkUserInCompanyGroup(companyGroupId, userId);
		// Only email, first name and last name are passed on; the profile's other fields are not
		// used here.
		userService.updateUser(userId, userProfile.getEmail(), userProfile.getFirstName(), userProfile.getLastName());
	}

	/**
	 * The permission is checked on companyGroupId only, so the user changed must be one of that group.
	 */
	private void checkUserInCompanyGroup(ByteString companyGroupId, ByteString userId) {
		// Loads the target user and compares its group id with the requested one; any mismatch
		// fails with AUTHORIZATION_FAILED.
		if (!userService.get(userId).getCompanyGroupId().equals(companyGroupId)) {
			throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);
		}
	}

	@ServiceOperation
	public void addUser(
			@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = CompanyGroup.class) ByteString companyGroupId,
			ByteString companyId,
			FullUserProfile userProfile) {
		if (!passwordValidator.checkPassword(userProfile.getPassword())) {
			throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.PASSWORD_VALIDATION);
		}
		// Locale.forLanguageTag does not reject an ill-formed tag but keeps only its well-formed
		// part; for example "de-DE" gives German (Germany), while a null tag throws
		// NullPointerException.
		userService.createUser(
				userProfile.getEmail(),
				userProfile.getFirstName(),
				userProfile.getLastName(),
				userProfile.getPassword(),
				Locale.forLanguageTag(userProfile.getLanguageTag()),
				companyGroupId,
				companyId,
				userProfile.getRoleId()
		);
	}
}

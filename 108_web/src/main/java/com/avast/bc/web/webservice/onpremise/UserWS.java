/*
 * Provides the on-premise user web service by passing its user service, current session, user
 * settings provider and password validator to AbstractUserWS, adding no operations of its own; it
 * runs transactionally and declares DbUser as its permission area.
 */
package com.avast.bc.web.webservice.onpremise;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.settings.UserSettingsProvider;
import com.avast.bc.user.UserService;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.util.PasswordValidator;
import com.avast.bc.web.webservice.AbstractUserWS;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(DbUser.class)
public class UserWS extends AbstractUserWS {

	@Inject
	public UserWS(
			UserService userService,
			CurrentSession currentSession,
			UserSettingsProvider userSettingsProvider,
			PasswordValidator passwordValidator) {
		super(userService, currentSession, userSettingsProvider, passwordValidator);
	}
}

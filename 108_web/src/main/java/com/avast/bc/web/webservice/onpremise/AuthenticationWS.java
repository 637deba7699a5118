/*
 * Provides the on-premise variant of the authentication web service; all dependencies go to the
 * shared base class, and only the Intercom user hash is changed.
 */
package com.avast.bc.web.webservice.onpremise;

import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.settings.UserSettingsProvider;
import com.avast.bc.user.UserService;
import com.avast.bc.web.auth.authz.EntityByUserPermissions;
import com.avast.bc.web.jsonrpc.ApplicationService;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@ApplicationService
public class AuthenticationWS extends com.avast.bc.web.webservice.AuthenticationWS {

	@Inject
	public AuthenticationWS(
			ExecutionContextExecutor executionContextExecutor,
			EntityByUserPermissions permissions,
			UserService userService,
			CurrentSession currentSession,
			UserSettingsProvider userSettingsProvider) {
		super(executionContextExecutor, permissions, userService, currentSession, userSettingsProvider);
	}

	@Override
	protected String getIntercomUserHash() {
		// Every user gets the same empty hash here, whatever the current session holds.
		return "";
	}
}

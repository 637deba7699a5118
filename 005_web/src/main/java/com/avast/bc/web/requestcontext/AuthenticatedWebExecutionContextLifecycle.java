/*
 * Execution-context lifecycle that fills in the user and user id from the current session when it
 * creates a new context.
 */
package com.avast.bc.web.requestcontext;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;

@Named
@Qualifier("authenticated")
public class AuthenticatedWebExecutionContextLifecycle extends WebExecutionContextLifecycle{

	private final CurrentSession currentSession;

	@Inject
	public AuthenticatedWebExecutionContextLifecycle(CurrentSession currentSession) {
		this.currentSession = currentSession;
	}

	@Override
	protected void setUser(BcExecutionContext executionContext) {
		// An unauthenticated session leaves user and user id unset; an authenticated session with
		// no user object sets both to null.
		if(currentSession.isAuthenticated()) {
			User currentUser = currentSession.user();
			ByteString userId = currentUser == null ? null : currentUser.getId();
			executionContext.setUserId(userId);
			executionContext.setUser(currentUser);
		}
	}
}

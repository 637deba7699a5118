/*
 * Registers a new user and company on an on-premise installation, then logs that user in and
 * returns the console's main relative link. The password is validated first. Registration receives
 * the caller's remote IP address when one can be read from the current web request, and the
 * session login reuses the email and password just registered. The service is in the public
 * registry and is active only under the on-premise profile.
 */
package com.avast.bc.web.webservice.onpremise;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.UserAlreadyRegisteredException;
import com.avast.bc.service.signup.model.CompanyRegistration;
import com.avast.bc.user.web.FullUserProfile;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.common.web.reactor.ReactorRequestUtil;
import com.avast.bc.link.BusinessConsoleRelativeLinkGenerator;
import com.avast.bc.service.signup.SignupService;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.PublicRegistry;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.requestcontext.WebRequestContextHolder;
import com.avast.bc.web.util.PasswordValidator;
import com.avast.cloud.Signal;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@PublicRegistry
@ApplicationService
@Profile("on-premise")
public class SignupWS {

	private final BusinessConsoleRelativeLinkGenerator businessConsoleRelativeLinkGenerator;
	private final CurrentSession currentSession;
	private final PasswordValidator passwordValidator;
	private final SignupService<FullUserProfile> signupService;

	@Inject
	public SignupWS(
			BusinessConsoleRelativeLinkGenerator businessConsoleRelativeLinkGenerator,
			CurrentSession currentSession,
			PasswordValidator passwordValidator,
			SignupService<FullUserProfile> signupService
	) {
		this.businessConsoleRelativeLinkGenerator = businessConsoleRelativeLinkGenerator;
		this.currentSession = currentSession;
		this.passwordValidator = passwordValidator;
		this.signupService = signupService;
	}


	@ServiceOperation
	public String register(FullUserProfile userProfile, CompanyRegistration companyRegistration, String urlParams)
			throws Signal, UserAlreadyRegisteredException {
		Optional<String> maybeRemoteAddress =
				ReactorRequestUtil.remoteIpAddress(WebRequestContextHolder.current().getHttpRequest());
		// A password the validator rejects stops the call with PASSWORD_VALIDATION before any
		// registration is attempted.
		if (!passwordValidator.checkPassword(userProfile.getPassword())) {
			throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.PASSWORD_VALIDATION);
		}

		// Without a readable remote address the overload that takes no address is called, so
		// registration still goes ahead.
		if (maybeRemoteAddress.isPresent()) {
			signupService.register(userProfile, companyRegistration, urlParams, maybeRemoteAddress.get());
		} else {
			signupService.register(userProfile, companyRegistration, urlParams);
		}

		// Login happens only after register returns; if registration throws, for example
		// UserAlreadyRegisteredException, no session is started.
		currentSession.login(userProfile.getEmail(), userProfile.getPassword());

		return businessConsoleRelativeLinkGenerator.main();
	}
}

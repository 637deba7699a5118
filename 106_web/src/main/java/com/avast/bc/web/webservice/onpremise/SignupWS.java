/*
 * Handles self sign-up when the on-premise profile is active: one operation validates the
 * password, stamps the company with its origin and resolved brand, registers user and company
 * through the signup service, logs the new user in and returns the main page link. The steps run
 * in that order, so a rejected password stops before anything is registered, and the login only
 * happens after registration has returned.
 */
package com.avast.bc.web.webservice.onpremise;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.link.BusinessConsoleRelativeLinkGenerator;
import com.avast.bc.service.signup.SignupService;
import com.avast.bc.service.signup.model.CompanyRegistration;
import com.avast.bc.user.exception.UserAlreadyRegisteredException;
import com.avast.bc.user.web.FullUserProfile;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.jsonrpc.SignupRegistry;
import com.avast.bc.web.util.PasswordValidator;
import com.avast.business.branding.BrandResolver;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.servlet.ServletRequest;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Named
@SignupRegistry
@ApplicationService
@Profile("on-premise")
public class SignupWS {

    private final BusinessConsoleRelativeLinkGenerator businessConsoleRelativeLinkGenerator;

    private final CurrentSession currentSession;
    private final PasswordValidator passwordValidator;

    private final SignupService<FullUserProfile> signupService;

    private final BrandResolver brandResolver;

    @Inject
    public SignupWS(BusinessConsoleRelativeLinkGenerator businessConsoleRelativeLinkGenerator,
                    CurrentSession currentSession, PasswordValidator passwordValidator,
                    SignupService<FullUserProfile> signupService, BrandResolver brandResolver) {
        this.businessConsoleRelativeLinkGenerator = businessConsoleRelativeLinkGenerator;
        this.currentSession = currentSession;
        this.passwordValidator = passwordValidator;
        this.signupService = signupService;
        this.brandResolver = brandResolver;
    }

    @ServiceOperation
    public String register(FullUserProfile profile, CompanyRegistration company, String urlParams) throws
            UserAlreadyRegisteredException {
        // Needs a servlet request bound to the current thread; currentRequestAttributes throws
        // IllegalStateException outside a request, and the cast assumes servlet request
        // attributes.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        // Wrapped only to read the client's remote address for the registration call.
        ServletRequest servletRequest = new ServletRequest(attributes.getRequest());

        if (!passwordValidator.checkPassword(profile.getPassword())) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.PASSWORD_VALIDATION);
        }

        // Origin and brand are set on the server, replacing whatever values the client sent in the
        // company object.
        company.setOrigin(CompanyOrigin.AVAST_BUSINESS);
        company.setBrand(brandResolver.resolve());

        // The last argument is always null from this endpoint. The plain password from the profile
        // is then reused to log the new user in, so the session is authenticated before the link
        // is returned.
        signupService.register(profile, company, servletRequest.getRemoteAddr(), urlParams, null);
        // TODO: Rewrite so that we don't have to manually log in here.
        currentSession.login(profile.getEmail(), profile.getPassword());

        // A relative link, which the caller is expected to resolve against the console's own
        // address.
        return businessConsoleRelativeLinkGenerator.mainPage();
    }
}

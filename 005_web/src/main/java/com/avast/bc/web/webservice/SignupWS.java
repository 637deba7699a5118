/*
 * Serves the signup flow for an externally authenticated user: it reads that user from the current
 * session and registers a new company for them. Spring registers this bean only when the
 * on-premise profile is not active. register wraps the current HTTP request's attributes as
 * request and response objects and runs the cross-origin check on them. It then calls the signup
 * service with the session's external user, choosing the overload by whether a remote IP could be
 * read. Finally it returns the main link from the link generator.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.service.signup.model.CompanyRegistration;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.common.web.reactor.ReactorRequest;
import com.avast.bc.common.web.reactor.ReactorRequestUtil;
import com.avast.bc.common.web.reactor.ReactorResponse;
import com.avast.bc.link.BusinessConsoleAbsoluteLinkGenerator;
import com.avast.bc.service.signup.SignupService;
import com.avast.bc.web.endpoint.cors.CrossOriginResourceSharing;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.jsonrpc.SignupRegistry;
import com.avast.bc.web.requestcontext.WebRequestContextHolder;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * all public signup and registration web services
 */
@Named
@SignupRegistry
@ApplicationService
@Profile("!on-premise")
public class SignupWS {

    protected final BusinessConsoleAbsoluteLinkGenerator businessConsoleAbsoluteLinkGenerator;
    protected final SignupService<ExternalUser> signupService;
    protected final CurrentSession currentSession;
    private final CrossOriginResourceSharing crossOriginResourceSharing;


    @Inject
    public SignupWS(
            BusinessConsoleAbsoluteLinkGenerator businessConsoleAbsoluteLinkGenerator,
            SignupService<ExternalUser> signupService,
            final CurrentSession currentSession,
            final CrossOriginResourceSharing crossOriginResourceSharing
    ) {
        this.businessConsoleAbsoluteLinkGenerator = businessConsoleAbsoluteLinkGenerator;
        this.signupService = signupService;
        this.currentSession = currentSession;
        this.crossOriginResourceSharing = crossOriginResourceSharing;
    }

    @ServiceOperation
    public ExternalUser getUser() {
        return currentSession.externalUser();
    }

    @ServiceOperation
    public String register(CompanyRegistration company, String urlParams) throws Exception {

        ReactorRequest request = new ReactorRequest(WebRequestContextHolder.current().getHttpRequest().getAttributes());
        ReactorResponse response = new ReactorResponse(WebRequestContextHolder.current().getHttpRequest().getAttributes());
        // The cross-origin check runs before registration, so if it throws, the signup service is
        // never called.
        crossOriginResourceSharing.validateRequestAndEnableCORS(request, response);

        // The request wrappers and the remote IP are all taken from the same current HTTP request
        // held by WebRequestContextHolder.
        Optional<String> maybeRemoteIp = ReactorRequestUtil.remoteIpAddress(WebRequestContextHolder.current().getHttpRequest());

        // With a remote IP the four-argument register records it; without one the three-argument
        // overload is used, so a missing IP does not stop the signup.
        if (maybeRemoteIp.isPresent()) {

            signupService.register(currentSession.externalUser(), company, maybeRemoteIp.get(), urlParams);
        } else {

            signupService.register(currentSession.externalUser(), company, urlParams);
        }

        return businessConsoleAbsoluteLinkGenerator.main();
    }
}

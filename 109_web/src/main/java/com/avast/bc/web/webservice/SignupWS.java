/*
 * Exposes the signup JSON-RPC operations, which read the current session's external user and
 * register a company for them. register takes the request and response bound to the current
 * thread, enforces the cross-origin check, then stamps the origin and the resolved brand onto the
 * submitted company before passing it to the signup service. On success it returns the console's
 * main page link.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.link.BusinessConsoleAbsoluteLinkGenerator;
import com.avast.bc.service.signup.SignupService;
import com.avast.bc.service.signup.model.CompanyRegistration;
import com.avast.bc.web.endpoint.cors.CrossOriginResourceSharing;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.jsonrpc.SignupRegistry;
import com.avast.business.branding.BrandResolver;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.avast.bc.common.api.user.ExternalUser;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.servlet.ServletRequest;
import com.avast.business.web.ui.servlet.ServletResponse;

import io.micrometer.core.annotation.Timed;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Profile;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Spring registers this bean only when the "on-premise" profile is not active.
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
    private final BrandResolver brandResolver;

    @Inject
    public SignupWS(@Qualifier("avastConsoleAbsoluteLinkGenerator") BusinessConsoleAbsoluteLinkGenerator businessConsoleAbsoluteLinkGenerator,
            SignupService<ExternalUser> signupService,
            CurrentSession currentSession,
            CrossOriginResourceSharing crossOriginResourceSharing, BrandResolver brandResolver) {
        this.businessConsoleAbsoluteLinkGenerator = businessConsoleAbsoluteLinkGenerator;
        this.signupService = signupService;
        this.currentSession = currentSession;
        this.crossOriginResourceSharing = crossOriginResourceSharing;
        this.brandResolver = brandResolver;
    }

    /**
     * Returns the external user held by the current session, the same one register signs up.
     */
    @ServiceOperation
    public ExternalUser getUser() {
        return currentSession.externalUser();
    }

    @Timed
    @ServiceOperation
    public String register(CompanyRegistration company, String urlParams, String analyticsId) throws Exception {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // thread, so this works only inside a web request.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        ServletRequest servletRequest = new ServletRequest(attributes.getRequest());
        ServletResponse servletResponse = new ServletResponse(attributes.getResponse());

        // Runs before the company is touched or sent to the service, so a request that fails the
        // cross-origin check registers nothing.
        crossOriginResourceSharing.validateRequestAndEnableCORS(servletRequest, servletResponse);

        // Overwrites whatever origin the client sent, so every signup through this endpoint is
        // recorded with the AVAST_BUSINESS origin.
        company.setOrigin(CompanyOrigin.AVAST_BUSINESS);

        // The brand comes from the incoming request, not from the submitted payload.
        company.setBrand(brandResolver.resolve(servletRequest));

        // The client's remote address and the raw urlParams and analyticsId strings are passed
        // through unchanged.
        signupService.register(currentSession.externalUser(), company, servletRequest.getRemoteAddr(), urlParams, analyticsId);

        // The client receives the main page link only after the service call returns; an exception
        // from registration reaches the caller instead.
        return businessConsoleAbsoluteLinkGenerator.mainPage();
    }
}

/*
 * Declares named AspectJ pointcuts that aspects can reference to sort web-service methods by
 * registry annotation and to pick out the feature-toggle and request-integrity targets. The
 * composite pointcuts build on webService() rather than repeating its package and annotation
 * match.
 */
package com.avast.bc.web.config;

import com.avast.business.web.ui.config.WebAopArchitecture;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ConsoleWebAopArchitecture extends WebAopArchitecture {

    @Pointcut("execution(public * com.avast.bc.web.webservice..*.*(..)) && @within(com.avast.bc.web.jsonrpc.ApplicationService)")
    public void webService() {
    }

    @Pointcut("webService() && @within(com.avast.bc.web.auth.authz.annotation.PermissionArea)")
    public void authorizedWebService() {
    }

    @Pointcut("webService() && !@within(com.avast.bc.web.jsonrpc.SignupRegistry) && !@within(com.avast.bc.web.jsonrpc.PublicRegistry) && !@within(com.avast.bc.web.jsonrpc.InvitationRegistry)")
    public void authenticatedWebService() {
    }

    @Pointcut("execution(* com.avast.bc.web.apppage.GuiFeatureTogglesImpl.*(..))")
    public void authenticatedStaticWebPageContent() {
    }

    @Pointcut("authenticatedWebService() || authenticatedStaticWebPageContent()")
    public void authenticatedWebResource() {
    }

    @Pointcut("webService() && (@within(com.avast.bc.web.jsonrpc.SignupRegistry) || @within(com.avast.bc.web.jsonrpc.PublicRegistry) || @within(com.avast.bc.web.jsonrpc.InvitationRegistry))")
    public void unauthenticatedWebService() {
    }

    @Pointcut("@within(com.avast.bc.onpremise.proxy.ProxyRestController) && @annotation(com.avast.bc.web.security.integrity.RequestIntegrity)")
    public void requestIntegrityVerifier() {
    }
}

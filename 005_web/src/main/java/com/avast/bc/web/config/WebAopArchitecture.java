/*
 * Declares named AspectJ pointcuts for the public methods of web services that advice can refer
 * to.
 */
package com.avast.bc.web.config;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class WebAopArchitecture {

	/**
	 * Matches public methods of any class under the webservice package tree that is annotated with
	 * ApplicationService.
	 */
	@Pointcut("execution(public * com.avast.bc.web.webservice..*.*(..)) "
			+ "&& @within(com.avast.bc.web.jsonrpc.ApplicationService)")
	public void webService() {
	}

	@Pointcut("webService() && @within(com.avast.bc.web.auth.authz.annotation.PermissionArea)")
	public void authorizedWebService() {
	}

	/**
	 * This pointcut and unauthenticatedWebService split webService() in two, so every web service
	 * join point falls into exactly one of them.
	 */
	@Pointcut("webService() "
			+ "&& !@within(com.avast.bc.web.jsonrpc.SignupRegistry) "
			+ "&& !@within(com.avast.bc.web.jsonrpc.PublicRegistry) "
			+ "&& !@within(com.avast.bc.web.jsonrpc.InvitationRegistry)")
	public void authenticatedWebService() {
	}

	@Pointcut("webService() "
			+ "&& (@within(com.avast.bc.web.jsonrpc.SignupRegistry) "
			+ "|| @within(com.avast.bc.web.jsonrpc.PublicRegistry) "
			+ "|| @within(com.avast.bc.web.jsonrpc.InvitationRegistry))")
	public void unauthenticatedWebService() {
	}
}

/*
 * Service variant that answers both a missing and an unregistered identity with an unauthorized
 * response instead of a redirect, and lets registered identities through unchanged.
 */
package com.avast.bc.web.auth.authc.management;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.web.authentication.IdentityProvider;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AuthenticatedServiceIdentityBehaviour extends AbstractIdentityBehaviour {

  @Inject
  public AuthenticatedServiceIdentityBehaviour(IdentityProvider identityProvider) {
    super(identityProvider);
  }

  @Override
  protected void noIdentity(Request request, Response response) throws Exception {
    response.sendUnAuthorized();
  }

  @Override
  protected void identityNotRegistered(Request request, Response response) throws Exception {
    response.sendUnAuthorized();
  }

}

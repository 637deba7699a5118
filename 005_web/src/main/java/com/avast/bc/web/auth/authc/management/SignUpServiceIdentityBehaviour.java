/*
 * Service variant for sign-up: only a missing identity is rejected as unauthorized, while
 * registered and unregistered identities both fall through to the default no-op hooks.
 */
package com.avast.bc.web.auth.authc.management;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.web.authentication.IdentityProvider;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignUpServiceIdentityBehaviour extends AbstractIdentityBehaviour {

  @Inject
  public SignUpServiceIdentityBehaviour(IdentityProvider identityProvider) {
    super(identityProvider);
  }

  @Override
  protected void noIdentity(Request request, Response response) throws Exception {
    response.sendUnAuthorized();
  }

}

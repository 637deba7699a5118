/*
 * Page variant registered as managementPageIdentityBehaviour: requests without an identity are
 * redirected to login and unregistered ones to sign-up, each URL built from the request
 * parameters; registered identities pass through.
 */
package com.avast.bc.web.auth.authc.management;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.web.authentication.IdentityProvider;
import com.avast.bc.user.UserProvider;

import javax.inject.Inject;
import javax.inject.Named;

@Named("managementPageIdentityBehaviour")
public class AuthenticatedPageIdentityBehaviour extends AbstractIdentityBehaviour {

  /**
   * The user provider is protected, so subclasses can reuse it.
   */
  protected final UserProvider userProvider;

  @Inject
  public AuthenticatedPageIdentityBehaviour(IdentityProvider identityProvider, UserProvider userProvider) {
    super(identityProvider);
    this.userProvider = userProvider;
  }

  @Override
  protected void noIdentity(Request request, Response response) throws Exception {
    String link = userProvider.loginUrl(request.getParameters());
    response.sendRedirect(link);
  }

  @Override
  protected void identityNotRegistered(Request request, Response response) throws Exception {
    String link = userProvider.signUpUrl(request.getParameters());
    response.sendRedirect(link);
  }

}

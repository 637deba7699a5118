/*
 * Behaviour for the sign-up page, inverted from the management page: an already registered
 * identity is redirected to the main console link, a missing identity to login, and an
 * unregistered one stays on the page because that hook keeps the default no-op.
 */
package com.avast.bc.web.auth.authc.management;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.web.authentication.IdentityProvider;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.user.UserProvider;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignUpPageIdentityBehaviour extends AbstractIdentityBehaviour {

  private final UserProvider userProvider;
  private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

  @Inject
  public SignUpPageIdentityBehaviour(IdentityProvider identityProvider,
                                     UserProvider userProvider,
                                     BusinessConsoleLinkGenerator businessConsoleLinkGenerator) {
    super(identityProvider);
    this.userProvider = userProvider;
    this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
  }

  @Override
  protected void identityRegistered(Request request, Response response) throws Exception {
    // Both redirects hand the full request parameters to their link builders.
    String link = businessConsoleLinkGenerator.main(request.getParameters());
    response.sendRedirect(link);
  }

  @Override
  protected void noIdentity(Request request, Response response) throws Exception {
    String link = userProvider.loginUrl(request.getParameters());
    response.sendRedirect(link);
  }

}

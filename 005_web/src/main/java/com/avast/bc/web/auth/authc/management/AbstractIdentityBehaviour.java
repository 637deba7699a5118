/*
 * Template for per-request identity handling: onRequest resolves the identity from the request and
 * dispatches to one of three hooks, while onResponse hands the response back to the identity
 * provider. By default registered and not-registered identities pass through silently and a
 * missing identity throws.
 */
package com.avast.bc.web.auth.authc.management;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.web.authentication.Identity;
import com.avast.bc.common.web.authentication.IdentityProvider;

public abstract class AbstractIdentityBehaviour {
  private final IdentityProvider identityProvider;

  public AbstractIdentityBehaviour(IdentityProvider identityProvider) {
    this.identityProvider = identityProvider;
  }

  public void onRequest(Request request, Response response) throws Exception {
    Identity identity = identityProvider.identityFromRequest(request);
    // Not-registered is tested before empty, so an identity reporting both goes to
    // identityNotRegistered.
    if (identity.notRegistered()) {
      identityNotRegistered(request, response);
    } else if (identity.empty()) {
      noIdentity(request, response);
    } else {
      identityRegistered(request, response);
    }
  }

  public void onResponse(Request request, Response response) {
    identityProvider.onResponse(request, response);
  }


  protected void noIdentity(Request request, Response response) throws Exception {
    throw new IllegalStateException("Next execution is not supported without identity.");
  }

  protected void identityRegistered(Request request, Response response) throws Exception {

  }

  protected void identityNotRegistered(Request request, Response response) throws Exception {

  }

}

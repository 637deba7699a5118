/*
 * Derives an Identity from a request, and offers a hook to act on the matching response.
 */
package com.avast.bc.common.web.authentication;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;

public interface IdentityProvider {

    Identity identityFromRequest(Request request) throws Exception;

    void onResponse(Request request, Response response);
}

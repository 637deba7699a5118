// Small replacement written for this project: finds the key under which a request's security token is stored.
package com.avast.business.web.ui.security;

import javax.servlet.http.HttpServletRequest;

@FunctionalInterface
public interface SecurityTokenKeySource {

    String retrieveKeyFromRequest(HttpServletRequest request);
}

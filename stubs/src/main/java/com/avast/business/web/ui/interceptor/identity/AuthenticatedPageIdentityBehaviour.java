// Small replacement written for this project: the identity behaviour of authenticated pages.
package com.avast.business.web.ui.interceptor.identity;

public class AuthenticatedPageIdentityBehaviour {
}

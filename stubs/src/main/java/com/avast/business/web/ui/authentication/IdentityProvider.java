// Small replacement written for this project: finds the identity of the user of a request.
package com.avast.business.web.ui.authentication;

public interface IdentityProvider {
}

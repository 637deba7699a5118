// Small replacement written for this project: what a controller does with the identity of a request.
package com.avast.business.web.ui.interceptor.identity;

public class IdentityBehaviour {
}

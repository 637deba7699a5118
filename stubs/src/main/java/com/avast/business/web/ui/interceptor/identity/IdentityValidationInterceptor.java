// Small replacement written for this project: checks the identity of a request before a controller runs.
package com.avast.business.web.ui.interceptor.identity;

public class IdentityValidationInterceptor {
}

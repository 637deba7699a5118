// Small replacement written for this project: sets up the execution context of authenticated requests.
package com.avast.business.web.ui.interceptor.context;

public class AuthenticatedExecutionContextInterceptor {
}

// Small replacement written for this project: resolves the account a user works in.
package com.avast.business.web.ui.interceptor.identity;

public class ActiveAccountResolver {
}

// Small replacement written for this project: the cookie that holds the active account of a user.
package com.avast.business.web.ui.authentication;

public class ActiveAccountCookieSettings {
}

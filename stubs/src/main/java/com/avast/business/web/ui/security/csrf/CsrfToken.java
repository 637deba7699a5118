// Small replacement written for this project: a CSRF token.
package com.avast.business.web.ui.security.csrf;

public class CsrfToken {
}

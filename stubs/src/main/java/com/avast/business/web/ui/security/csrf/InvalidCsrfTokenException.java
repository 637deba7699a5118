// Small replacement written for this project: thrown when a request carries no valid CSRF token.
package com.avast.business.web.ui.security.csrf;

public class InvalidCsrfTokenException {
}

// Small replacement written for this project: writes cookies to responses.
package com.avast.business.web.ui.cookie;

public interface CookieWriter {
}

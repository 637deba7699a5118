// Small replacement written for this project: the session of the user of the current request.
package com.avast.business.web.ui.authentication;

public interface CurrentSession {
}

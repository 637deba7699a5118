// Small replacement written for this project: stores the CSRF token of each session.
package com.avast.business.web.ui.security;

import com.avast.business.web.ui.security.csrf.CsrfToken;

public interface SecurityTokenStorage {

    void store(String sessionId, CsrfToken token);

    /**
     * Null when the session has no token.
     */
    CsrfToken retrieve(String sessionId);

    void remove(String sessionId);
}

// Small replacement written for this project: a CSRF token issued to a session.
package com.avast.business.web.ui.security.csrf;

import java.util.Objects;

public final class CsrfToken {

    private final String value;

    public CsrfToken(String value) {
        this.value = Objects.requireNonNull(value, "value");
    }

    public String getValue() {
        return value;
    }
}

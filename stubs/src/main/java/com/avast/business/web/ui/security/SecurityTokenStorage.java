// Small replacement written for this project: stores the CSRF tokens of sessions.
package com.avast.business.web.ui.security;

public interface SecurityTokenStorage {
}

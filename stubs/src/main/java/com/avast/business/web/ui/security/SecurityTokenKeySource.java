// Small replacement written for this project: finds the key of a request's security token.
package com.avast.business.web.ui.security;

public interface SecurityTokenKeySource {
}
